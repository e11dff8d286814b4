/**
 * Stand-in for the maker's Aurora launch framework: the Application base class. It hands itself to
 * the task runner, tracks the current activity, and calls {@link #c()} from onCreate.
 */
package com.meituan.android.aurora;

import android.app.Application;
import android.content.Context;

public abstract class f<T extends f<T>> extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AuroraTaskRunner.instance.application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AuroraTaskRunner.instance.application = this;
        registerActivityLifecycleCallbacks(new a() {
        });
        c();
    }

    /** The app's own onCreate work. */
    public void c() {
    }

    /** Registers activity lifecycle callbacks on this application. */
    public void b(ActivityLifecycleCallbacks callbacks) {
        registerActivityLifecycleCallbacks(callbacks);
    }
}
