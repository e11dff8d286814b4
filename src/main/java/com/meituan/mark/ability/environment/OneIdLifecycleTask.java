/*
 * Synchronous anchor launch task that registers OneIdHandler's activity lifecycle callback on the
 * application, passing false as the flag. UuidTask separately calls init and getOneId on a handler
 * obtained the same way.
 */
package com.meituan.mark.ability.environment;

import android.app.Application;

import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class OneIdLifecycleTask extends MarkTask {
    @Override
    public final int opportunity() {
        return -1;
    }

    @Override
    public final boolean isAsyncTask() {
        return false;
    }

    @Override
    public final boolean isAnchors() {
        return true;
    }

    @Override
    public final void execute(Application application) {
        OneIdHandler.getInstance(application).registerActivityLifecycleCallback(application, false);
    }
}
