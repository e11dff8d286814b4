package com.fenrevik.aiyum.feature;

import android.app.Activity;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Runs in the background after the login button is tapped: waits for the prefetched phone number,
 * then shows the one-key login sheet on the main thread, or the UserCenter login page when no
 * number could be had.
 */
public final class DelayedTask implements Runnable {

    public final AccountManager accountManager;
    public final WeakReference<? extends Activity> activityRef;

    public DelayedTask(AccountManager accountManager, WeakReference<? extends Activity> activityRef) {
        this.accountManager = accountManager;
        this.activityRef = activityRef;
    }

    @Override
    public void run() {
        String phoneNumber = null;
        try {
            phoneNumber = accountManager.phoneNumberFuture.get(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogHelper.log("YumAccount", "预取号等待失败: " + e.getMessage());
        }
        if (phoneNumber != null) {
            ThreadUtil.postToMainThread(new DispatchRunnable(accountManager, activityRef, 0));
        } else {
            ThreadUtil.postToMainThread(new StartLoginRunnable(accountManager, activityRef));
        }
    }

    /** Opens the UserCenter login page while the activity is still alive. */
    static final class StartLoginRunnable implements Runnable {
        final AccountManager accountManager;
        final WeakReference<? extends Activity> activityRef;

        StartLoginRunnable(AccountManager accountManager, WeakReference<? extends Activity> activityRef) {
            this.accountManager = accountManager;
            this.activityRef = activityRef;
        }

        @Override
        public void run() {
            if (ThreadUtil.isActivityAlive(activityRef.get())) {
                accountManager.startLogin();
            }
        }
    }
}
