/*
 * Resolves the current page name and whether response measurement is on for it, after a touch.
 * Only a touch arriving while the monitor's page name is empty does this work: it derives the name
 * from the activity and its class name and sets currentPageEnable from the remote config, or false
 * when no config is loaded. Later touches leave both fields unchanged.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.util.MetricsUtils;
import com.meituan.metrics.window.callback.AfterTouchListener;

public final class RespondTouchListener implements AfterTouchListener {
    @NonNull
    public final ResponseDelayMonitor monitor;

    public RespondTouchListener(@NonNull ResponseDelayMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void afterTouch(@Nullable Activity activity, MotionEvent event) {
        // A null activity skips resolution and leaves the name empty, so a later touch can try
        // again.
        if (activity != null && TextUtils.isEmpty(monitor.pageName)) {
            monitor.pageName = MetricsUtils.getPageName(activity, activity.getClass().getName());
            MetricsRemoteConfigV2 remoteConfig = MetricsConfigManager.getInstance().remoteConfig;
            monitor.currentPageEnable = remoteConfig != null && remoteConfig.isResponseEnable(monitor.pageName);
            MetricsLog.debugFormatted("RCF_R", "ResponseDelayMonitor.dispatchTouchEvent", monitor.pageName,
                    monitor.currentPageEnable);
        }
    }
}
