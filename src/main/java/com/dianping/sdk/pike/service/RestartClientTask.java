/*
 * Restarts the session's controller by stopping it and then starting it again, in that order.
 */
package com.dianping.sdk.pike.service;

public final class RestartClientTask implements Runnable {

    public final PikeSession client;

    public RestartClientTask(PikeSession client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.controller.stop();
        client.controller.start();
    }
}
