/** Stand-in for the Honor push SDK (a device push service, not served): the init task: keeps the options on the client. */
package com.hihonor.push.sdk;

public final class p implements Runnable {
    private final z client;
    private final p0 options;

    public p(z client, p0 options) {
        this.client = client;
        this.options = options;
    }

    @Override
    public void run() {
        client.a = options;
    }
}
