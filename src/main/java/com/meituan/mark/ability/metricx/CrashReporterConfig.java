/*
 * Crash reporter settings read live from Mark on every call: the crash logan switch, app name,
 * current process name and user id.
 */
package com.meituan.mark.ability.metricx;

import com.meituan.crashreporter.CrashConfigBase;
import com.meituan.mark.baseline.Mark;
import com.sankuai.common.utils.ProcessUtils;

public final class CrashReporterConfig extends CrashConfigBase {

    @Override
    public boolean isCrashLoganEnabled() {
        Boolean enabledCrashLogan = Mark.props().enableCrashLogan();
        // A null prop counts as disabled.
        return enabledCrashLogan != null && enabledCrashLogan;
    }

    @Override
    public String getAppName() {
        return Mark.props().perfAppName();
    }

    @Override
    public String getProcessName() {
        return ProcessUtils.getCurrentProcessName();
    }

    @Override
    public String getUserId() {
        return Mark.environment().userId();
    }
}
