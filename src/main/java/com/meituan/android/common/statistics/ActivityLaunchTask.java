/*
 * Runs when an activity launches. Under a lock on the StatisticsManager it initializes the cache
 * monitor once and sets the background flag when the monitor's count is zero or less. It then
 * records this page as started. Outside the lock it starts a session with the page key, channel
 * info, process name, foreground state and both background flags.
 */
package com.meituan.android.common.statistics;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.common.statistics.session.SessionChannelInfo;
import com.meituan.android.common.statistics.utils.ByteUtils;
import com.meituan.android.common.statistics.utils.CacheMonitor;
import com.sankuai.common.utils.ProcessUtils;

import java.util.HashMap;

/**
 * Activity 启动时更新前后台状态，并调用 startSession。
 */
public final class ActivityLaunchTask implements Runnable {

    public final StatisticsManager statistics;
    public final Activity activity;

    public ActivityLaunchTask(StatisticsManager statistics, Activity activity) {
        this.statistics = statistics;
        this.activity = activity;
    }

    @Override
    public void run() {
        // This is read before the lock, so the session gets the flag as it was before this launch
        // could set it to true.
        boolean wasInBack = statistics.appFlagStatus;
        final CacheMonitor acm = CacheMonitor.getInstance(statistics.context);
        boolean isInBack = false;
        synchronized (statistics) {
            // The monitor is initialized only while initState is 0, and the state is set to 1
            // inside the same lock, so concurrent launches cannot run initialize twice.
            if (statistics.initState == 0) {
                acm.initialize();
                statistics.initState = 1;
            }
            // 没有已启动的页面时视为从后台进入
            if (acm.getCount() <= 0) {
                statistics.appFlagStatus = true;
                isInBack = true;
            }
            if (statistics.activityCurrentStatus == null) {
                statistics.activityCurrentStatus = new HashMap<>();
            }
            statistics.activityCurrentStatus.put(ByteUtils.getPageKey(activity), true);
            // The count is checked above before this page is marked as started.
            acm.markStarted();
        }
        final String pageKey = ByteUtils.getPageKey(activity);
        final Context appCtx = activity.getApplicationContext();
        final SessionChannelInfo sessionChannelInfo = StatisticsManager.sessionFromActivity(activity);
        String sessionProcess = ProcessUtils.getCurrentProcessName(appCtx);
        boolean onForeground = ByteUtils.isForeground(activity);
        statistics.startSession(appCtx, pageKey, sessionChannelInfo, sessionProcess, new StatisticsManager.StartParams(wasInBack, isInBack), onForeground);
    }
}
