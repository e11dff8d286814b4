/**
 * Stand-in for the maker's push SDK: remembers the ids of received messages (SharedPreferences) and
 * shows a received message as a notification whose tap sends CLICK_NOTIFICATION, with the "url"
 * and the whole message as "jsonMsg", to the app.
 */
package com.dianping.base.push.pushservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONObject;

public final class PushMessageStore {
    private static final String CHANNEL_ID = "dppush_default";
    private static volatile PushMessageStore instance;

    private final Context context;
    private final SharedPreferences prefs;

    private PushMessageStore(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.prefs = this.context.getSharedPreferences("dppush_messages", Context.MODE_PRIVATE);
    }

    public static PushMessageStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PushMessageStore.class) {
                if (instance == null) {
                    instance = new PushMessageStore(context);
                }
            }
        }
        return instance;
    }

    public boolean hasMessage(String pushMsgId) {
        return prefs.contains("msg_" + pushMsgId);
    }

    public void markReceived(String pushMsgId) {
        prefs.edit().putLong("msg_" + pushMsgId, System.currentTimeMillis()).apply();
    }

    /** Records the message and shows it. */
    public void handleMessage(JSONObject message) {
        String pushMsgId = message.optString("pushmsgid", "");
        markReceived(pushMsgId);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        Intent click = new Intent("com.dianping.dpmtpush.CLICK_NOTIFICATION");
        click.setPackage(context.getPackageName());
        click.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        click.putExtra("url", message.optString("url", ""));
        click.putExtra("jsonMsg", message.toString());
        int id = pushMsgId.hashCode();
        PendingIntent pending = PendingIntent.getActivity(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        i config = g.config;
        int icon = config != null && config.c() != 0 ? config.c() : android.R.drawable.stat_notify_chat;
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(message.optString("title", ""))
                .setContentText(message.optString("content", ""))
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build();
        manager.notify(id, notification);
    }
}
