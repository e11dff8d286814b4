/*
 * Runnable that installs a MessageWindowConfig as a SendQueue's statistics and marks the queue
 * paused.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.message.MessageWindowConfig;

public final class SetPendingMessageTask implements Runnable {

    public final SendQueue queue;
    public final MessageWindowConfig message;

    public SetPendingMessageTask(SendQueue queue, MessageWindowConfig message) {
        this.queue = queue;
        this.message = message;
    }

    @Override
    public final void run() {
        // only the first non-null config is applied
        if (queue.paused || message == null) {
            return;
        }
        queue.paused = true;
        // From here on, the new window and maxQueueSize govern admission in QueueSendTask.
        queue.statistics = message;
    }

}
