/*
 * A Runnable that, when run, starts the stored service class through PushUtils.startService using
 * the context it was given.
 */
package com.dianping.base.push.pushservice.util;

import android.content.Context;

public final class ServiceStartTask implements Runnable {
    public final Class serviceClass;
    public final Context context;
    public final int mode;

    public ServiceStartTask(Context context, Class cls) {
        this.context = context;
        this.serviceClass = cls;
        // Mode is fixed at 2 for every task, since no constructor accepts another value.
        this.mode = 2;
    }

    @Override
    public final void run() {
        PushUtils.startService(this.context, this.serviceClass, this.mode);
    }
}
