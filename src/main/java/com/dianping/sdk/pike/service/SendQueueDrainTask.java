/*
 * Removes a finished request from the in-flight list, then promotes and sends one waiting request
 * if the list is now below the window.
 */
package com.dianping.sdk.pike.service;

public final class SendQueueDrainTask implements Runnable {
    public final SendQueue queue;
    public final SendQueue.SendRequest request;

    public SendQueueDrainTask(SendQueue queue, SendQueue.SendRequest request) {
        this.queue = queue;
        this.request = request;
    }

    @Override
    public void run() {
        queue.pendingRequests.remove(request);
        // Example: with window 3 and three requests in flight, one finishing leaves two, so
        // exactly one waiting request moves up.
        if (queue.pendingRequests.size() < queue.statistics.window) {
            SendQueue.SendRequest waitingRequest = queue.waitingRequests.poll();
            if (waitingRequest != null) {
                queue.pendingRequests.offer(waitingRequest);
                SendQueue.sendRequest(queue, waitingRequest);
            }
        }
    }
}
