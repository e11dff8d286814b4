/**
 * Stand-in for the maker's push SDK: records the vendor channels registered and the tokens they
 * report, per channel, in SharedPreferences (there is no push server to send them to), and
 * broadcasts RECEIVE_TOKEN inside the app when a token arrives.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class PushTokenReporter {
    private PushTokenReporter() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("dppush_tokens", Context.MODE_PRIVATE);
    }

    public static void registerChannel(Context context, int channel) {
        if (context == null) {
            return;
        }
        PushLogger.log("PushTokenReporter", "register channel " + channel);
        prefs(context).edit().putBoolean("channel_" + channel, true).apply();
    }

    public static void reportToken(Context context, int channel, String token) {
        if (context == null || token == null || token.isEmpty()) {
            return;
        }
        PushLogger.log("PushTokenReporter", "token of channel " + channel + " received");
        prefs(context).edit().putString("token_" + channel, token).putString("token_latest", token).apply();
        Intent intent = new Intent("com.dianping.dpmtpush.RECEIVE_TOKEN");
        intent.setPackage(context.getPackageName());
        intent.putExtra("pushchannel", channel);
        context.sendBroadcast(intent);
    }

    /** The last token reported by any channel, or null. */
    public static String getLatestToken(Context context) {
        return context == null ? null : prefs(context).getString("token_latest", null);
    }
}
