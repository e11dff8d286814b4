/*
 * Runnable that admits one send request into a SendQueue under the window limits of its
 * MessageWindowConfig, always with zero timeout and non-urgent.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.SendCallback;
import com.dianping.sdk.pike.message.MessageWindowConfig;
import com.dianping.sdk.pike.packet.MessageBaseSendBean;

/**
 * Queues the given request, sending it at once while the send window has room.
 */
public final class QueueSendTask implements Runnable {

    public final SendQueue queue;
    public final MessageBaseSendBean bean;
    public final long timeout;
    public final SendCallback callback;
    public final boolean urgent;

    public QueueSendTask(SendQueue queue, MessageBaseSendBean bean, SendCallback callback) {
        this.queue = queue;
        this.bean = bean;
        this.timeout = 0L;
        this.urgent = false;
        this.callback = callback;
    }

    @Override
    public final void run() {
        SendQueue.SendRequest request = new SendQueue.SendRequest(bean, timeout, urgent, callback);
        boolean sendNow;
        // While fewer than window requests are pending, the request joins pendingRequests and is
        // sent right away. Otherwise it waits, and waitingRequests is capped at maxQueueSize minus
        // window: with window 5 and maxQueueSize 20, up to 15 may wait.
        if (queue.pendingRequests.size() < queue.statistics.window) {
            queue.pendingRequests.offer(request);
            sendNow = true;
        } else {
            MessageWindowConfig config = queue.statistics;
            if (queue.waitingRequests.size() >= config.maxQueueSize - config.window) {
                // A full waiting queue fails the callback with -62 through the main-thread
                // dispatcher, and the request is dropped.
                MainThreadDispatcher.getInstance().notifyFailed(request.callback, -62, "send cache queue size limit");
                return;
            }
            queue.waitingRequests.offer(request);
            sendNow = false;
        }
        if (sendNow) {
            SendQueue.sendRequest(queue, request);
        }
    }

}
