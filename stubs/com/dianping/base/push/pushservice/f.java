/**
 * Stand-in for the maker's push SDK (a task under its shrunk name): hands the current push token to
 * a token callback.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;

public final class f implements Runnable {
    private final PushChannelConstants.TokenCallback callback;
    private final Context context;

    public f(PushChannelConstants.TokenCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.updatePushToken(g.d(context));
        }
    }
}
