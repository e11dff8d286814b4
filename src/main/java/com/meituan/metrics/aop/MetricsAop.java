/*
 * Call-site replacements for the two PendingIntent.getActivity overloads. Each records the target
 * intent with MetricsRuntime, then delegates to the real method with unchanged arguments and
 * returns its result. @Keep stops code shrinking from removing or renaming the class.
 */
package com.meituan.metrics.aop;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.MetricsRuntime;
import com.sankuai.waimai.manipulator.annotation.CallSiteReplacement;

@Keep
public class MetricsAop {

    @CallSiteReplacement(targetClass = "android.app.PendingIntent+")
    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        setStartIntentInfo(intent);
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    @CallSiteReplacement(targetClass = "android.app.PendingIntent+")
    public static PendingIntent getActivity(Context context, int requestCode,
                                            Intent intent, int flags, Bundle options) {
        setStartIntentInfo(intent);
        return PendingIntent.getActivity(context, requestCode, intent, flags, options);
    }

    private static void setStartIntentInfo(Intent intent) {
        MetricsLog.debugFormattedSafe("Metrics.BgExp", "setStartIntentInfo-Pending: %s", intent);
        // A null intent dispatches UNKNOWN and leaves launchIntent unchanged. Otherwise the intent
        // is stored before PENDING is dispatched, so it is already in place when dispatch runs.
        if (intent == null) {
            MetricsRuntime.getInstance().dispatchLaunchState(MetricsRuntime.LaunchState.UNKNOWN);
        } else {
            MetricsRuntime.getInstance().launchIntent = intent;
            MetricsRuntime.getInstance().dispatchLaunchState(MetricsRuntime.LaunchState.PENDING);
        }
    }


}
