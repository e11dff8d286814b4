/**
 * Stand-in for the maker's Horn config SDK: the service HornPushReceiver starts with a pushed
 * message. The message names the pushed config keys, comma separated; each key waits in pending
 * until Horn is started, then is handed to horn2's HornManager to refetch.
 */
package com.meituan.android.common.horn;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.meituan.android.common.horn2.HornRuntime;

import java.util.concurrent.ConcurrentHashMap;

public class HornPushService extends Service {
    public static final ConcurrentHashMap<String, Boolean> pending = new ConcurrentHashMap<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String message = intent == null ? null : intent.getStringExtra("message");
        if (message != null) {
            for (String key : message.split(",")) {
                if (!TextUtils.isEmpty(key.trim())) {
                    pending.put(key.trim(), Boolean.TRUE);
                }
            }
        }
        if (HornRuntime.appContext != null) {
            for (String key : pending.keySet()) {
                pending.remove(key);
                HornRuntime.taskQueue.triggerSharkPush(key);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
