/** Stand-in for the maker's shark push SDK: subscribes a receiver to a business id on the Pike worker thread. */
package com.dianping.sharkpush;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.sdk.pike.PikeConfig;
import com.dianping.sdk.pike.PikeContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SubscribeTask implements Runnable {
    public final String bizId;
    public final PushReceiver.ReceiverCallback callback;
    public final int requestId;

    public SubscribeTask(String bizId, PushReceiver.ReceiverCallback callback, int requestId) {
        this.bizId = bizId;
        this.callback = callback;
        this.requestId = requestId;
    }

    /**
     * Starts (or reuses) the business id's Pike client, routes its messages to the callback and
     * files the receiver under the request id so RemoveReceiversTask can stop it.
     */
    @Override
    public void run() {
        SharkPushPikeAdapter adapter = SharkPushPikeAdapter.getInstance();
        PikeContext client = adapter.clients.get(bizId);
        if (client == null) {
            PikeConfig.Builder builder = new PikeConfig.Builder();
            builder.bzId = bizId;
            if (adapter.unionId != null) {
                builder.alias = adapter.unionId;
            }
            client = PikeContext.newClient(NVGlobal.context(), builder.build());
            adapter.clients.put(bizId, client);
        }
        PushReceiver receiver = new PushReceiver(bizId, false, false, callback);
        client.messageHandler = new SharkPushMessageListener(receiver, bizId);
        SharkPushLog.log("SharkPushPikeAdapter", "sharkpush adapt to pike client start, bzId: " + bizId);
        client.start();
        List<PushReceiver> receivers = SharkPushManager.pendingReceivers.get(requestId);
        if (receivers == null) {
            receivers = new CopyOnWriteArrayList<>();
            SharkPushManager.pendingReceivers.put(requestId, receivers);
        }
        receivers.add(receiver);
    }
}
