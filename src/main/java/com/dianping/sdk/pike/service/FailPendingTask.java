package com.dianping.sdk.pike.service;

import java.util.List;

public final class FailPendingTask implements Runnable {

    public final PikeSession client;
    public final List pendingItems;

    public FailPendingTask(PikeSession client, List pendingItems) {
        this.client = client;
        this.pendingItems = pendingItems;
    }

    @Override
    public void run() {
        // Every element must be a SendSession; the unchecked cast throws on any other type.
        for (final SendSession item : (List<SendSession>) pendingItems) {
            client.failSession(item, -65, "internal error.");
        }
    }
}
