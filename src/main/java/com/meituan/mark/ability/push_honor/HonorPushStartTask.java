/*
 * Launch task that runs after HonorPushInitTask. In the main process, on devices that support
 * Honor push, it posts a HonorTokenTask to PushExecutors.executor, so token work leaves the launch
 * thread. Elsewhere it only logs.
 */
package com.meituan.mark.ability.push_honor;

import android.app.Application;

import com.dianping.base.push.pushservice.g;
import com.dianping.base.push.pushservice.util.PushExecutors;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Collections;
import java.util.List;

@MarkLaunchTask
public class HonorPushStartTask extends MarkTask {
    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        return Collections.singletonList(HonorPushInitTask.class);
    }

    @Override
    public void execute(final Application application) {
        // The log is written before the null check, so it appears even when application is null;
        // g.l is appended to the message.
        com.dianping.honorpush.HonorPushHelper.logHonor(new StringBuilder("HonorPush startHonorPushService").append(g.l).toString());
        if (application == null) {
            return;
        }
        // Work is posted only in the main process and only when the device supports Honor push.
        if (ProcessUtils.isMainProcess(application) && com.dianping.honorpush.HonorPushHelper.isHonorPushSupported(application)) {
            PushExecutors.executor.execute(new com.dianping.honorpush.HonorTokenTask(application));
        }
    }
}
