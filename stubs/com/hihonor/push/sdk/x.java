/** Stand-in for the Honor push SDK (a device push service, not served): runs a token request on the client. */
package com.hihonor.push.sdk;

public final class x implements Runnable {
    private final s task;

    public x(z client, s task, a<String> callback) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
