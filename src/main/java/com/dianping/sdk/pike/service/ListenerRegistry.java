/*
 * Holds a session's event listeners and message receivers in concurrent maps keyed by bizId. Each
 * value is a list that tasks such as AddListenerTask and RemoveReceiverTask edit, and the getters
 * return the most recently appended entry of that list.
 */
package com.dianping.sdk.pike.service;

import com.dianping.nvtunnelkit.utils.StringUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class ListenerRegistry {

    public PikeSession session;

    /**
     * Event listeners keyed by bizId; the last registered one is used.
     */
    public final ConcurrentHashMap<String, List<PikeServiceListener>> listeners;

    /**
     * Message receivers keyed by bizId; the last registered one is used.
     */
    public final ConcurrentHashMap<String, List<MessageListener>> receivers;

    public ListenerRegistry(PikeSession session) {
        this.session = session;
        this.listeners = new ConcurrentHashMap<>();
        this.receivers = new ConcurrentHashMap<>();
    }

    public final PikeServiceListener getListener(String bizId) {
        // A null or empty bizId, a missing entry or an empty list all yield null. Otherwise the
        // last element wins: with [a, b] registered, b is returned.
        if (!StringUtils.isEmpty(bizId)) {
            List<PikeServiceListener> list = listeners.get(bizId);
            if (list != null && !list.isEmpty()) {
                return list.get(list.size() - 1);
            }
        }
        return null;
    }

    public final MessageListener getReceiver(String bizId) {
        // Same lookup rule as getListener, applied to the receivers map.
        if (!StringUtils.isEmpty(bizId)) {
            List<MessageListener> list = receivers.get(bizId);
            if (list != null && !list.isEmpty()) {
                return list.get(list.size() - 1);
            }
        }
        return null;
    }

}
