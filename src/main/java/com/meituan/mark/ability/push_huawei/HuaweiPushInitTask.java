/*
 * Synchronous anchor launch task with priority 1001 that registers a HuaweiPushHelper through g.a.
 * Any exception is swallowed, so launch continues without it.
 */
package com.meituan.mark.ability.push_huawei;

import android.app.Application;

import com.dianping.base.push.pushservice.g;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class HuaweiPushInitTask extends MarkTask {
    @Override
    public int priority() {
        // HuaweiPushStartTask lists this task as its dependency, so it runs first.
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
            g.a(new com.dianping.huaweipush.HuaweiPushHelper());
        } catch (final Exception e) {
        }
    }
}
