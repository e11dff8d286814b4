/*
 * Feeds Activity lifecycle events into the permission flow once init registers it with the
 * Application. Resumes and pauses update the guard's record of the task-top Activity, and a resume
 * also starts the next queued request for that Activity. A destroy drops the Activity's queue from
 * PermissionManager.activityHolders, and a create makes sure Sys has a ProxyActivity for rationale
 * queries.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.privacy.interfaces.PermissionGuard;

/**
 * 辅助PermissionGuard感知Activity前后台状况
 */
public final class PermissionActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Set only after registration succeeds. A call whose application context is not an Application
     * leaves it false, so a later call tries again.
     */
    public boolean initialized = false;

    private PermissionActivityCallbacks() {
    }

    public static PermissionActivityCallbacks instance = null;

    public static PermissionActivityCallbacks getInstance() {
        if (instance == null) {
            synchronized (PermissionActivityCallbacks.class) {
                if (instance == null) {
                    instance = new PermissionActivityCallbacks();
                }
            }
        }
        return instance;
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
        // Undoes the task-top record that onActivityResumed made for this Activity.
        PermissionGuard.InstanceHolder.instance.removeTaskTopActivity(activity);
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        PermissionGuard.InstanceHolder.instance.putTaskTopActivity(activity);

        PermissionManager managerProxy = PermissionManager.getInstance();
        // Locks the manager because activityHolders is guarded by it. requestNext then takes the
        // queue's own lock, so the manager lock is always taken before the queue lock here.
        synchronized (managerProxy) {
            PermissionRequestQueue queue = (PermissionRequestQueue) managerProxy
                    .activityHolders
                    .get(activity);
            if (queue != null) {
                queue.requestNext();
            }
        }
    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Sys sysSource = PermissionGuard.InstanceHolder.instance.getSys();
        // The proxy is built only while none exists. A rationale check that throws resets it to
        // null, and the next created Activity rebuilds it.
        if (sysSource.proxyActivity == null) {
            Context sourceContext;
            if (sysSource.context == null) {
                // Without a Sys context, the guard's context is wrapped twice, and
                // getPackageManager passes through both proxies to reach it.
                sourceContext = new ProxyActivity(sysSource.guard.getContext(null));
            } else {
                sourceContext = sysSource.context;
            }
            sysSource.proxyActivity = new ProxyActivity(sourceContext);
        }
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
        PermissionManager managerProxy = PermissionManager.getInstance();
        synchronized (managerProxy) {
            // Requests still waiting in the removed queue are not notified here.
            managerProxy.activityHolders.remove(activity);
        }
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {

    }

    public final synchronized void init(@Nullable Context context) {
        if (context == null || initialized || context.getApplicationContext() == null) {
            return;
        }

        //尽最大可能获取到当前页面
        PermissionGuard sourceCenterProxy = PermissionGuard.InstanceHolder.instance;
        sourceCenterProxy.getContext(context);
        if (context instanceof Activity) {
            sourceCenterProxy.putTaskTopActivity((Activity) context);
        }

        if (!(context.getApplicationContext() instanceof Application)) {
            return;
        }
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
        initialized = true;
    }
}
