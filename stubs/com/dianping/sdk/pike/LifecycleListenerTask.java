/** Stand-in for the maker's Pike long-connection SDK: hooks a lifecycle listener to the app's activities (foreground while one is started). */
package com.dianping.sdk.pike;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dianping.nvnetwork.NVGlobal;

public final class LifecycleListenerTask implements Runnable {
    public final Context context;
    public final PikeLifecycleListener listener;

    /** A null context uses the network context from NVGlobal. */
    public LifecycleListenerTask(Context context, PikeLifecycleListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        Context ctx = context != null ? context : NVGlobal.context();
        if (ctx == null || listener == null || !(ctx.getApplicationContext() instanceof Application)) {
            return;
        }
        ((Application) ctx.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    private int started;

                    @Override
                    public void onActivityStarted(Activity activity) {
                        if (started++ == 0) {
                            listener.onForeground();
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        if (started > 0 && --started == 0) {
                            listener.onBackground();
                        }
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }
}
