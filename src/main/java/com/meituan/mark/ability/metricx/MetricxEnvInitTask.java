/*
 * Launch task, running in every process, that installs MetricxEnvInfo as the metricx provider.
 * CrashReporterInitTask and MetricxInitTask both list it as a dependency.
 */
package com.meituan.mark.ability.metricx;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.common.metricx.MetricxProviderHolder;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class MetricxEnvInitTask extends MarkTask {
    @Override
    public int opportunity() {
        return -2;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public void execute(@NonNull Application application) {
        MetricxProviderHolder.Instance.instance.provider = new MetricxEnvInfo();
    }
}
