/*
 * Handles callbacks from the Meizu push SDK. A successful registration passes a non-empty push id
 * to the token reporter. Each string message is parsed as JSON and checked for expiry and then for
 * duplication. If it passes both checks it goes to the message store. A receipt with a result code
 * is then sent for every message. Most other callbacks only read their arguments and the log
 * level, and the notification-builder callback sets both icons to 0.
 */
package com.dianping.meizupush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushConfig;
import com.dianping.base.push.pushservice.PushMessageStore;
import com.dianping.base.push.pushservice.PushReceiptSender;
import com.dianping.base.push.pushservice.PushMessageBuilder;
import com.dianping.base.push.pushservice.PushTokenReporter;
import com.dianping.base.push.pushservice.g;
import com.dianping.base.push.pushservice.util.PushUtils;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Every override is final, so a subclass cannot change how these SDK callbacks are handled.
 */
public class MZPushReceiver extends MzPushMessageReceiver {

    @Override
    @Deprecated
    public final void onRegister(Context context, String pushId) {
        int logLevel = PushConfig.logLevel;
    }

    @Override
    @Deprecated
    public final void onUnRegister(Context context, boolean success){
        int logLevel = PushConfig.logLevel;
    }

    @Override
    public final void onMessage(Context context, Intent intent) {
        intent.getExtras().toString();
        int logLevel = PushConfig.logLevel;
    }

    @Override
    public final void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        Objects.toString(registerStatus);
        context.getPackageName();
        int logLevel = PushConfig.logLevel;
        String pushId = registerStatus.getPushId();
        // TextUtils.isEmpty is true for both null and "", so neither kind of id is reported.
        if(TextUtils.isEmpty(pushId)) {
            return;
        }
        // The same value 6 is written into incoming messages as "pushchannel" in onMessage.
        PushTokenReporter.reportToken(context, 6, pushId);
    }

    @Override
    public final void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        Objects.toString(unRegisterStatus);
        context.getPackageName();
        int logLevel = PushConfig.logLevel;
    }

    @Override
    public final void onMessage(final Context context, String message) {
        int logLevel = PushConfig.logLevel;
        // result codes: 100 failed, 101 handled, 102 duplicated, 103 expired
        int result = 100;
        JSONObject josnResult = null;
        try {
            JSONObject json = new JSONObject(message);
            // This is assigned before "pushmsgid" is read, so a message that parses but lacks that
            // key still reaches the receipt step with result 100 and its other fields.
            josnResult = json;
            final String msgId = json.getString("pushmsgid");
            // An absent or zero "expired" skips the expiry check; with expired 1000 and a current
            // time of 1500, the message is reported as 103 and never stored.
            long expiredTime = json.optLong("expired", 0);
            // The field is added before any check, so the receipt's "type" reads 6 whatever the
            // outcome.
            json.put("pushchannel", 6);
            // Expiry is tested before duplication, so an expired repeat is reported as 103, not
            // 102.
            if (expiredTime != 0 && expiredTime <= PushUtils.getCurrentTime(context)) {
                result = 103;
            } else if (PushMessageStore.getInstance(context).hasMessage(msgId)) {
                result = 102;
            } else {
                // Passthrough equal to 1 and any other value are both shown and marked received;
                // handleMessage records and shows the message.
                if (json.optInt("passthrough", 0) != 1) {
                    PushMessageStore.getInstance(context).handleMessage(json);
                    PushMessageStore.getInstance(context).markReceived(msgId);
                } else {
                    PushMessageStore.getInstance(context).handleMessage(json);
                    PushMessageStore.getInstance(context).markReceived(msgId);
                }
                // The result is set only after the store calls return, so an exception thrown by
                // them leaves it at 100.
                result = 101;
            }
        } catch (Exception e) {
            int errorLogLevel = PushConfig.logLevel;
        }
        // A receipt is built on every path: handled, duplicate, expired or failed. Fields the
        // message lacks are sent as "" or 6.
        JSONObject msg = new JSONObject();
        try {
            msg.put("groupid", josnResult.optString("groupid",""));
            msg.put("pushmsgid", josnResult.optString("pushmsgid", ""));
            msg.put("type", josnResult.optInt("pushchannel", 6));
        } catch (Exception e) {
            int errorLogLevel = PushConfig.logLevel;
        }
        // The builder combines the result code with the ids and the channel, and the sender
        // delivers the resulting string.
        String pushResult = PushMessageBuilder.build(context, result, msg);
        PushReceiptSender.getInstance(context).send(pushResult);
    }

    @Override
    public final void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        pushSwitchStatus.toString();
        int logLevel = PushConfig.logLevel;
    }

    @Override
    public final void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        Objects.toString(subTagsStatus);
        context.getPackageName();
        int logLevel = PushConfig.logLevel;
    }

    @Override
    public final void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        Objects.toString(subAliasStatus);
        context.getPackageName();
        int logLevel = PushConfig.logLevel;
    }

    @Override
    public final void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        Objects.requireNonNull(g.config);
        // Icon id 0 is passed for both the large icon and the status bar icon, after g.config is
        // checked for null.
        pushNotificationBuilder.setLargeIcon(0);
        Objects.requireNonNull(g.config);
        pushNotificationBuilder.setStatusBarIcon(0);
    }
}
