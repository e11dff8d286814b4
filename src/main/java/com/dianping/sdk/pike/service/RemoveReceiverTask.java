/*
 * Runnable that removes one MessageListener from a ListenerRegistry's receiver list for a bizId.
 */
package com.dianping.sdk.pike.service;

import java.util.List;

public final class RemoveReceiverTask implements Runnable {

    public final ListenerRegistry manager;
    public final String bizId;
    public final MessageListener receiver;

    public RemoveReceiverTask(ListenerRegistry manager, String bizId, MessageListener receiver) {
        this.manager = manager;
        this.bizId = bizId;
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        List<MessageListener> list = manager.receivers.get(bizId);
        if (list != null) {
            list.remove(receiver);
            // An emptied list is removed from the map, so a bizId with no receivers has no entry.
            // An unknown bizId does nothing.
            if (list.isEmpty()) {
                manager.receivers.remove(bizId);
            }
        }
    }
}
