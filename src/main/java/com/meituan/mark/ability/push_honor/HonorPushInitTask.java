/*
 * Synchronous anchor launch task that registers a HonorPushHelper through g.a. It then copies
 * whether Honor push is supported into HuaweiPushHelper.honorSupported. Exceptions are swallowed,
 * so if g.a throws, honorSupported keeps its previous value.
 */
package com.meituan.mark.ability.push_honor;

import android.app.Application;

import com.dianping.base.push.pushservice.g;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class HonorPushInitTask extends MarkTask {
    @Override
    public int priority() {
        // HonorPushStartTask depends on this task and therefore runs after it.
        return 1001;
    }

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public boolean isAsyncTask() {
        return false;
    }

    @Override
    public void execute(final Application application) {
        try {
            g.a(new com.dianping.honorpush.HonorPushHelper());
            com.dianping.huaweipush.HuaweiPushHelper.honorSupported = com.dianping.honorpush.HonorPushHelper.isHonorPushSupported(application);
        } catch (final Exception e) {
        }
    }
}
