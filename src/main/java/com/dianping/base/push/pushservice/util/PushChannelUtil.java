/*
 * Builds an Android notification channel from push config JSON and registers it with
 * NotificationManager. createChannel reads every setting through optConfigString, which uses the
 * dppush object with its long keys ahead of the parent object with its short keys. It then logs
 * the values and registers an optional group and the channel. PushChannelConstants.context must be
 * set first; without it, or with an empty id or name, nothing is created and null comes back.
 */
package com.dianping.base.push.pushservice.util;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushChannelConstants;
import com.dianping.base.push.pushservice.PushLogger;

import org.json.JSONObject;

public final class PushChannelUtil {
    public static NotificationChannel createChannel(JSONObject parent, JSONObject dppush) {
        if (dppush != null || parent != null) {
            ChannelConfig channelConfig = new ChannelConfig();
            // Each value comes from one object only: once dppush is non-null, parent is ignored
            // entirely, even for keys dppush lacks, which then read as "".
            channelConfig.channelId = optConfigString(parent, dppush, "c_id", "channelId");
            channelConfig.channelDescription = optConfigString(parent, dppush, "c_des", "description");
            channelConfig.channelName = optConfigString(parent, dppush, "c_name", "channelName");
            channelConfig.importance = optConfigString(parent, dppush, "c_imp", "importance");
            channelConfig.group = optConfigString(parent, dppush, "c_group", "group");
            channelConfig.vibration = optConfigString(parent, dppush, "c_vib", "vibration");
            channelConfig.lockVisibility = optConfigString(parent, dppush, "c_lock", "lockVision");
            // The light flag stays in a local because ChannelConfig has no field for it.
            String optConfigString = optConfigString(parent, dppush, "c_light", "light");

            Context context = PushChannelConstants.context;
            // Without the push context there is no NotificationManager to reach, so this path
            // registers nothing and falls through to return null.
            if (context == null) {
                PushLogger.error("PushChannelUtil", "push not init");
            } else {
                String channelId = channelConfig.channelId;
                String channelName = channelConfig.channelName;
                String channelDescription = channelConfig.channelDescription;
                String importanceText = channelConfig.importance;
                String group = channelConfig.group;
                String vibration = channelConfig.vibration;
                String lockVisibility = channelConfig.lockVisibility;

                StringBuilder builder = StringConcatUtil.concat("channelId = ", channelId, ", channelName = ", channelName, ", channelDesc = ");
                builder.append(channelDescription).append(", channelImportance = ").append(importanceText).append(", channelGroup = ");
                builder.append(group).append(", channelVibration = ").append(vibration).append(", channelLock = ");
                PushLogger.log("PushChannelUtil",
                        builder.append(lockVisibility).append(", channelLight = ").append(optConfigString).toString());
                NotificationManager systemService = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // A channel needs both id and name; if either is missing, neither the channel nor
                // the group is created, because the group is made inside this check.
                if (!TextUtils.isEmpty(channelConfig.channelId) && !TextUtils.isEmpty(channelConfig.channelName)) {
                    NotificationChannelGroup notificationChannelGroup = null;
                    if (!TextUtils.isEmpty(channelConfig.group)) {
                        // The group string serves as both the group's id and its display name.
                        notificationChannelGroup = new NotificationChannelGroup(channelConfig.group, channelConfig.group);
                        systemService.createNotificationChannelGroup(notificationChannelGroup);
                    }
                    // 3 is IMPORTANCE_DEFAULT and is the fallback: "" or "high" throws, gets
                    // logged and keeps 3, while "4" gives 4.
                    int importance = 3;
                    try {
                        importance = Integer.parseInt(channelConfig.importance);
                    } catch (Exception e) {
                        PushLogger.error("PushChannelUtil", e.toString());
                    }
                    NotificationChannel notificationChannel = new NotificationChannel(channelConfig.channelId, channelConfig.channelName, importance);
                    if (notificationChannelGroup != null) {
                        notificationChannel.setGroup(notificationChannelGroup.getId());
                    }
                    if (!TextUtils.isEmpty(channelConfig.channelDescription)) {
                        notificationChannel.setDescription(channelConfig.channelDescription);
                    }
                    // Only the exact string "1" turns vibration on; "true", "0" or "" leave it
                    // off.
                    notificationChannel.enableVibration("1".equals(channelConfig.vibration));
                    if ("1".equals(channelConfig.lockVisibility)) {
                        // "1" gives VISIBILITY_PUBLIC (1); any other value, including "", gives
                        // VISIBILITY_SECRET (-1).
                        notificationChannel.setLockscreenVisibility(1);
                    } else {
                        notificationChannel.setLockscreenVisibility(-1);
                    }
                    notificationChannel.enableLights("1".equals(optConfigString));
                    // Creating a channel with an id that already exists updates it instead of
                    // adding a duplicate.
                    systemService.createNotificationChannel(notificationChannel);
                    return notificationChannel;
                }
            }
        }
        return null;
    }

    // The second object takes precedence and uses the long key; the first one uses the short key.
    public static String optConfigString(JSONObject parent, JSONObject dppush, String str, String str2) {
        if (dppush != null) {
            return dppush.optString(str2);
        }
        if (parent != null) {
            return parent.optString(str);
        }
        return "";
    }

    /**
     * Holds the parsed string settings; its private constructor limits creation to the enclosing
     * class.
     */
    public static final class ChannelConfig {
        public String channelId;
        public String channelName;
        public String channelDescription;
        public String importance;
        public String group;
        public String vibration;
        public String lockVisibility;

        private ChannelConfig() {
        }
    }
}
