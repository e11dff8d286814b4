package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.SendCallback;

/**
 * An implementation of SendCallback for observing the deliver of messages,
 * to take next from waiting queue to send
 */
public final class SendResultCallback implements SendCallback {

    /**
     * Wraps the caller's callback so that every finished send triggers a drain of the waiting
     * queue before the caller is notified.
     */
    public final SendQueue queue;
    public final SendQueue.SendRequest item;

    public SendResultCallback(SendQueue queue, SendQueue.SendRequest item) {
        this.queue = queue;
        this.item = item;
    }

    @Override
    public final void onFailed(int code, String message) {
        // 有一条发送结束了，尝试发送后续的
        queue.post(new SendQueueDrainTask(queue, item));
        // The drain is posted on failure as well as on success, so waiting requests keep moving
        // after errors.
        MainThreadDispatcher.getInstance().notifyFailed(item.callback, code, message);
    }

    @Override
    public final void onSuccess(String messageId) {
        // 有一条发送结束了，尝试发送后续的
        queue.post(new SendQueueDrainTask(queue, item));
        MainThreadDispatcher.getInstance().notifySuccess(item.callback, messageId);
    }

}
