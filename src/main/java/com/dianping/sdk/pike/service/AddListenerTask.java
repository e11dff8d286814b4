/*
 * Runnable that adds a PikeServiceListener to a ListenerRegistry's per-bizId list, creating and
 * storing the list on first use.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeLog;

import java.util.ArrayList;
import java.util.List;

public final class AddListenerTask implements Runnable {

    public final ListenerRegistry manager;
    public final String bizId;
    public final PikeServiceListener listener;

    public AddListenerTask(ListenerRegistry manager, String bizId, PikeServiceListener listener) {
        this.manager = manager;
        this.bizId = bizId;
        this.listener = listener;
    }

    @Override
    public final void run() {
        List<PikeServiceListener> list;
        if (manager.listeners.containsKey(bizId)) {
            PikeLog.info("ReceiverManager", "bizId: " + bizId + " event listener registered, do overwrite the previous.");
            list = manager.listeners.get(bizId);
        } else {
            list = new ArrayList<>();
            manager.listeners.put(bizId, list);
        }
        // Duplicates are skipped, so a listener appears at most once. Because getListener returns
        // the last element, a newly added listener becomes the one returned, while earlier ones
        // stay in the list.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }
}
