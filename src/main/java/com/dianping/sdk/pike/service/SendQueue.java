/*
 * Window-limited queue of outgoing message requests, where pendingRequests holds those in flight
 * and waitingRequests holds those held back. The timeout, retry count and window size are read
 * from a MessageWindowConfig. sendRequest forwards a request to the session with a
 * SendResultCallback bound to this queue and request, and post runs work on the shared Pike thread
 * pool.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.SendCallback;
import com.dianping.sdk.pike.message.MessageWindowConfig;
import com.dianping.sdk.pike.packet.MessageBaseSendBean;
import com.dianping.sdk.pike.util.PikeThreadManager;

import java.util.LinkedList;

public final class SendQueue {

    public MessageWindowConfig statistics;

    public PikeSession client;
    public LinkedList<SendRequest> pendingRequests;
    public LinkedList<SendRequest> waitingRequests;

    public boolean paused;

    public SendQueue() {
        statistics = new MessageWindowConfig();
        pendingRequests = new LinkedList<>();
        waitingRequests = new LinkedList<>();
    }

    public static final class SendRequest {
        public MessageBaseSendBean message;
        public long timeoutMs;
        public boolean useRetry;
        public SendCallback callback;

        public SendRequest(MessageBaseSendBean message, long timeoutMs, boolean useRetry, SendCallback callback) {
            this.message = message;
            this.timeoutMs = timeoutMs;
            this.callback = callback;
            this.useRetry = useRetry;
        }
    }

    public static void sendRequest(final SendQueue queue, final SendRequest request) {
        if (queue.client != null) {
            // A non-positive timeout falls back to the config default. For example, a request with
            // timeoutMs 0 uses statistics.timeout, while 3000 stays 3000.
            long timeoutMs = request.timeoutMs <= 0 ? queue.statistics.timeout : request.timeoutMs;
            int retryCount = request.useRetry ? queue.statistics.retryCount : 0;
            queue.client.sendMessage(request.message, timeoutMs, retryCount, new SendResultCallback(queue, request));
        } else {
            // With no session set, the request fails at once through the main-thread dispatcher.
            MainThreadDispatcher.getInstance().notifyFailed(request.callback, -65, "raw client is null");
        }
    }

    public final void post(final Runnable runnable) {
        PikeThreadManager.getInstance().execute(runnable);
    }
}
