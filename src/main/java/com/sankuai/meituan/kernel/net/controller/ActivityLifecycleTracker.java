/*
 * Watches activity callbacks and tells subclasses when a watched page is entered or left.
 * Subclasses implement onEnterWatchedPage, which runs when a watched activity is created, and
 * onExitWatchedPage, which runs when one is paused. The other lifecycle callbacks do nothing. The
 * static currentPage keeps the first activity created, and the request listener reads it to decide
 * whether the launch state should be cleared.
 */
package com.sankuai.meituan.kernel.net.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;
import com.sankuai.meituan.kernel.net.utils.NetLogger;

import java.util.Collections;
import java.util.List;

public abstract class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Written only while it is empty, so it keeps the class name of the first activity created. It
     * is volatile so request threads see the write.
     */
    public static volatile String currentPage;

    public abstract void onEnterWatchedPage();

    public abstract void onExitWatchedPage();

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        NetLogger.log("net_controller:onActivityCreated" + activity.getClass().getName() + "activity" + activity);
        if (TextUtils.isEmpty(currentPage)) {
            currentPage = activity.getClass().getName();
        }
        String activityName = activity.getClass().getName();
        boolean isWatchedPage = isWatchedPage(activityName);
        // Entering is tied to creation, not resume, so coming back to an existing watched activity
        // does not call onEnterWatchedPage, while every pause of one calls onExitWatchedPage.
        if (isWatchedPage) {
            NetLogger.log("当前页面进入：" + activityName);
            onEnterWatchedPage();
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        String activityName = activity.getClass().getName();
        boolean isWatchedPage = isWatchedPage(activityName);
        if (isWatchedPage) {
            NetLogger.log("当前页面退出：" + activityName);
            onExitWatchedPage();
        }
    }

    /**
     * A name counts as watched when it is in the page list or equals the home MainActivity class
     * name. Empty names and any exception give false.
     */
    public static boolean isWatchedPage(String currPageName) {
        if (TextUtils.isEmpty(currPageName)) {
            return false;
        }
        try {
            TunnelConfig.SwitchConfig switchConfig = TunnelConfig.switchConfig;
            // pageList is an empty list here, so the result rests on the MainActivity name
            // comparison.
            List<String> pageList = Collections.emptyList();
            if ((pageList != null && pageList.contains(currPageName)) || "com.meituan.android.pt.homepage.activity.MainActivity".equals(currPageName)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
