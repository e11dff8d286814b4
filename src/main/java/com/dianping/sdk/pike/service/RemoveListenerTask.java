/*
 * Runnable that removes one PikeServiceListener from a ListenerRegistry's list for a bizId.
 */
package com.dianping.sdk.pike.service;

import java.util.List;

public final class RemoveListenerTask implements Runnable {

    public final ListenerRegistry manager;
    public final String bizId;
    public final PikeServiceListener listener;

    public RemoveListenerTask(ListenerRegistry manager, String bizId, PikeServiceListener listener) {
        this.manager = manager;
        this.bizId = bizId;
        this.listener = listener;
    }

    @Override
    public final void run() {
        List<PikeServiceListener> list = manager.listeners.get(bizId);
        if (list != null) {
            list.remove(listener);
            // An emptied list is removed from the map, so a bizId with no listeners has no entry.
            // An unknown bizId does nothing.
            if (list.isEmpty()) {
                manager.listeners.remove(bizId);
            }
        }
    }
}
