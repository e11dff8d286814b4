/*
 * Launch task that runs after HuaweiPushInitTask. In the main process, on devices that support
 * Huawei push, it posts a HuaweiTokenTask to PushExecutors.executor, so token work leaves the
 * launch thread. Elsewhere it only logs.
 */
package com.meituan.mark.ability.push_huawei;

import android.app.Application;

import com.dianping.base.push.pushservice.g;
import com.dianping.base.push.pushservice.util.PushExecutors;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Collections;
import java.util.List;

@MarkLaunchTask
public class HuaweiPushStartTask extends MarkTask {
    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        return Collections.singletonList(HuaweiPushInitTask.class);
    }

    @Override
    public void execute(final Application application) {
        // The log is written before the null check, so it appears even when application is null;
        // g.l is appended to the message.
        com.dianping.huaweipush.HuaweiPushHelper.logHuawei(new StringBuilder("HuaweiPush startHWPushService").append(g.l).toString());
        if (application == null) {
            return;
        }
        // Work is posted only in the main process and only when the device supports Huawei push.
        if (ProcessUtils.isMainProcess(application) && com.dianping.huaweipush.HuaweiPushHelper.isHuaweiPushSupported(application)) {
            PushExecutors.executor.execute(new com.dianping.huaweipush.HuaweiTokenTask(application));
        }
    }
}
