/*
 * Forwards the broadcast's "message" extra to HornPushService by starting it as a foreground
 * service. Any failure, such as a null intent, is swallowed.
 */
package com.meituan.android.common.horn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ConcurrentHashMap;

public class HornPushReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        ConcurrentHashMap pending = HornPushService.pending;
        try {
            Intent intent2 = new Intent(context, HornPushService.class);
            intent2.putExtra("message", intent.getStringExtra("message"));
            if (context != null) {
                context.startForegroundService(intent2);
            }
        } catch (Throwable t) {
        }
    }
}
