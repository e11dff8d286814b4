/*
 * Stops the given session's controller, and unlike the restart task, nothing starts it again.
 */
package com.dianping.sdk.pike.service;

public final class StopClientTask implements Runnable {

    public final PikeSession client;

    public StopClientTask(PikeSession client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.controller.stop();
    }
}
