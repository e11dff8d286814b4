package com.dianping.sdk.pike;

import android.content.Context;
import android.util.Log;

import com.dianping.sdk.pike.message.MessageEnvelope;
import com.dianping.sdk.pike.message.PikeMessage;
import com.dianping.sdk.pike.message.PikeMessageListener;

/**
 * Stand-in for the maker's Pike long-connection SDK client. There is no Pike server to connect
 * to: a started client stays unconnected, so every send fails with ERROR_NO_TUNNEL (on the Pike
 * worker thread) and no downstream message ever arrives.
 */
public abstract class PikeBaseClient {
    public static final int ERROR_NO_TUNNEL = -1;
    static final String TAG = "Pike";

    public final Context context;
    public final PikeConfig config;
    public volatile PikeMessageListener messageHandler;
    public volatile boolean started;

    protected PikeBaseClient(Context context, PikeConfig config) {
        this.context = context;
        this.config = config;
        this.session = new com.dianping.sdk.pike.service.PikeSession(context, config == null ? "client" : config.getBzId());
    }

    public void start() {
        started = true;
        Log.i(TAG, "start " + (config == null ? "" : config.getBzId()) + ": no tunnel available");
    }

    public void stop() {
        started = false;
    }

    public void sendMessage(PikeMessage message, final SendCallback callback) {
        if (callback == null) return;
        PikeExecutor.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(ERROR_NO_TUNNEL, started ? "pike tunnel not connected" : "pike client not started");
            }
        });
    }

    public static final int ERROR_NOT_STARTED = -2;

    public final com.dianping.sdk.pike.service.PikeSession session;

    /** True once started; otherwise tells the callback and returns false. */
    public boolean checkAvailable(SendCallback callback) {
        if (!started) {
            notifyError(callback, ERROR_NOT_STARTED, "pike client not started");
        }
        return started;
    }

    /** Tells the callback of a failure on the Pike worker thread. */
    public void notifyError(final SendCallback callback, final int code, final String message) {
        Log.w(TAG, "error " + code + ": " + message);
        if (callback == null) return;
        PikeExecutor.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(code, message);
            }
        });
    }

    /** Runs a client task on the Pike worker thread. */
    public void runTask(Runnable task, SendCallback callback) {
        PikeExecutor.post(task);
    }

    /** Binds or unbinds an alias on the server; with no tunnel the bind fails. */
    public static void bindAlias(PikeBaseClient client, String alias, boolean add, SendCallback callback) {
        if (client.checkAvailable(callback)) {
            client.notifyError(callback, ERROR_NO_TUNNEL, "pike tunnel not connected");
        }
    }

    /** Acknowledges a downstream message; with no tunnel there is nobody to tell. */
    public void send(MessageEnvelope envelope) {
        Log.d(TAG, "ack " + (envelope == null ? null : envelope.messageId) + " dropped: no tunnel");
    }
}
