/** Stand-in for the maker's Pike aggregate-room SDK: a room client over a Pike client (no Pike server, so joins and sends fail). */
package com.dianping.sdk.pike.agg;

import android.content.Context;

import com.dianping.sdk.pike.PikeBaseClient;
import com.dianping.sdk.pike.PikeClient;
import com.dianping.sdk.pike.SendCallback;
import com.dianping.sdk.pike.message.PikeMessage;

public final class PikeAggClient {
    public final PikeClient client;
    public volatile PikeAggMessageReceiver receiver;

    private PikeAggClient(PikeClient client) {
        this.client = client;
    }

    public static PikeAggClient newClient(Context context, PikeAggConfig config) {
        return new PikeAggClient(PikeClient.newClient(context, config.config));
    }

    public void setMessageReceiver(PikeAggMessageReceiver receiver) {
        this.receiver = receiver;
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }

    /** Joins a room; the server must confirm, and with no tunnel it can't. */
    public void join(String aggId, SendCallback callback) {
        if (client.checkAvailable(callback)) {
            client.notifyError(callback, PikeBaseClient.ERROR_NO_TUNNEL, "pike tunnel not connected");
        }
    }

    public void leave(SendCallback callback) {
        if (client.checkAvailable(callback)) {
            client.notifyError(callback, PikeBaseClient.ERROR_NO_TUNNEL, "pike tunnel not connected");
        }
    }

    public void sendMessage(PikeAggSendMessage message, SendCallback callback) {
        PikeMessage pikeMessage = new PikeMessage();
        pikeMessage.alias = message.alias;
        pikeMessage.data = message.message == null ? null : message.message.getBytes();
        client.sendMessage(pikeMessage, callback);
    }
}
