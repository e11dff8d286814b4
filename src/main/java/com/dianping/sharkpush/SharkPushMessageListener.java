/*
 * Passes pike message batches to one PushReceiver. For each message it logs the bizId, message id
 * and payload size, then hands the payload to the receiver's callback, either right away or
 * through TaskExecutor depending on receiver.direct. An exception thrown inside the loop is logged
 * and skips the rest of the batch.
 */
package com.dianping.sharkpush;

import com.dianping.nvtunnelkit.core.TaskExecutor;
import com.dianping.sdk.pike.message.PikeMessage;
import com.dianping.sdk.pike.message.PikeMessageListener;

import java.util.List;

public final class SharkPushMessageListener implements PikeMessageListener {
    public final PushReceiver receiver;

    public final String bizId;

    public SharkPushMessageListener(PushReceiver receiver, String bizId) {
        this.receiver = receiver;
        this.bizId = bizId;
    }

    @Override
    public final void onMessageReceived(List<PikeMessage> list) {
        try {
            for (final PikeMessage message : list) {
                SharkPushLog.log("SharkPushPikeAdapter", "pike recv bizId: " + message.bizId +
                        ", messageID: " + message.messageId + ", messageSize: " + (message.payload != null ? message.payload.length : null));
                if (receiver.callback != null) {
                    // Direct receivers are called on the delivering thread; the others are posted
                    // to TaskExecutor. Either way the callback gets this listener's bizId, not
                    // message.bizId.
                    if (receiver.direct) {
                        receiver.callback.onReceive(bizId, message.payload);
                    } else {
                        // A posted callback runs later on TaskExecutor, so an exception it throws
                        // is not caught by this method's try block.
                        TaskExecutor.instance.post(new Runnable() {
                            @Override
                            public final void run() {
                                receiver.callback.onReceive(bizId, message.payload);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // The whole loop shares one catch, so one failing message stops delivery of the
            // messages after it in this list.
            SharkPushLog.log("SharkPushPikeAdapter", e.toString());
        }
    }
}
