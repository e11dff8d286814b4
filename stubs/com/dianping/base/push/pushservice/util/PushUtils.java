/** Stand-in for the maker's push SDK: component switches, service start, pass-through delivery, clock. */
package com.dianping.base.push.pushservice.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dianping.base.push.pushservice.PushLogger;

import org.json.JSONObject;

public final class PushUtils {
    private PushUtils() {
    }

    public static void setComponentEnabled(Context context, Class<?> component, int state) {
        try {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
                    state, PackageManager.DONT_KILL_APP);
        } catch (RuntimeException e) {
            PushLogger.error("PushUtils", "setComponentEnabled " + component + ": " + e);
        }
    }

    /** Starts a service of this app (the mode is accepted as callers pass it; it changes nothing here). */
    public static void startService(Context context, Class<?> service, int mode) {
        Intent intent = new Intent(context, service);
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            PushLogger.error("PushUtils", "startService " + service + ": " + e);
        }
    }

    /** Hands a pass-through message to the app's receivers. */
    public static void sendPassthroughMessage(Context context, JSONObject message) {
        Intent intent = new Intent("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", String.valueOf(message));
        context.sendBroadcast(intent);
    }

    public static long getCurrentTime(Context context) {
        return System.currentTimeMillis();
    }
}
