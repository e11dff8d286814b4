/** Stand-in for the Honor push SDK (a device push service, not served): a token request: the push service is not present, so it fails with 8002. */
package com.hihonor.push.sdk;

public final class s implements Runnable {
    private final z client;
    private final a<String> callback;

    public s(z client, a<String> callback, boolean notify) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.a(client.a == null ? 8001 : 8002,
                client.a == null ? "push client is not initialised" : "Honor push service is not available");
    }
}
