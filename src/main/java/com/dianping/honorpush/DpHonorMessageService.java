/*
 * Handles incoming Honor push messages and new tokens for push channel 12. The JSON payload of
 * each message is tagged with its channel and then classified as expired, duplicate or accepted.
 * An accepted passthrough message is forwarded and marked received. Any other accepted message is
 * handed to PushMessageStore. Every classified message then produces a receipt with its status
 * through PushReceiptSender. A new non-empty token is reported to PushTokenReporter under channel
 * 12.
 */
package com.dianping.honorpush;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushLogger;
import com.dianping.base.push.pushservice.PushMessageBuilder;
import com.dianping.base.push.pushservice.PushMessageStore;
import com.dianping.base.push.pushservice.PushReceiptSender;
import com.dianping.base.push.pushservice.PushTokenReporter;
import com.dianping.base.push.pushservice.util.PushUtils;
import com.dianping.base.push.pushservice.util.TimeUtils;
import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.c_2;

import org.json.JSONObject;

public class DpHonorMessageService extends HonorMessageService {

    /**
     * 处理收到的推送消息
     *
     * @param message 消息体
     */
    @Override
    public final void b(c_2 message) {
        // A null message leaves msg empty, and the JSONObject constructor rejects "", so the catch
        // below logs it and no receipt is sent.
        String msg = "";
        if (message != null) {
            msg = message.a;
        }
        HonorPushHelper.logHonor("msg = " + msg);
        try {
            JSONObject msgBody = new JSONObject(msg);
            // getString throws when pushmsgid is missing, so such a message is only logged, never
            // stored or acknowledged.
            String pushMsgId = msgBody.getString("pushmsgid");

            long expired = msgBody.optLong("expired", 0L);
            msgBody.put("pushchannel", 12);

            // 101: 已接收, 102: 重复消息, 103: 已过期
            int status = 101;
            // An expired value of 0, or no expired field, means the message never expires. For
            // example, expired 1000 with a current time of 1500 gives status 103.
            if (expired != 0 && expired <= TimeUtils.currentTime(this)) {
                status = 103;
            } else {
                PushMessageStore store = PushMessageStore.getInstance(this);
                if (store.hasMessage(pushMsgId)) {
                    status = 102;
                } else {
                    int passthrough = msgBody.optInt("passthrough", 0);
                    if (passthrough == 1) {
                        PushUtils.sendPassthroughMessage(this, msgBody);
                        PushMessageStore.getInstance(this).markReceived(pushMsgId);
                    } else {
                        PushMessageStore.getInstance(this).handleMessage(msgBody);
                    }
                }
            }
            // A receipt is sent for all three statuses, including for duplicates and expired
            // messages.
            reportMessage(this, status, msgBody);
        } catch (Exception e) {
            HonorPushHelper.logHonor("onMessageReceived Exception: " + e.toString());
        }
    }

    @Override
    public final void c(String token) {
        HonorPushHelper.logHonor("onNewToken token:" + token);
        if (!TextUtils.isEmpty(token)) {
            PushTokenReporter.reportToken(this, 12, token);
        }
    }

    /**
     * 上报消息接收状态
     *
     * @param resultCode 消息接收结果
     * @param msgBody    原始消息
     */
    public final void reportMessage(Context context, int resultCode, JSONObject msgBody) {
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("groupid", msgBody.optString("groupid", ""));
            paramsObj.put("pushmsgid", msgBody.optString("pushmsgid", ""));
            // The fallback 12 matches the pushchannel value that b always puts in before calling.
            paramsObj.put("type", msgBody.optInt("pushchannel", 12));
        } catch (Exception e) {
            PushLogger.d("HonorPush", "paramsObj", e);
        }
        // If filling paramsObj fails, the receipt is still built and sent with whatever fields
        // were set.
        String desc = PushMessageBuilder.build(context, resultCode, paramsObj);
        PushReceiptSender.getInstance(context).send(desc);
    }
}
