/** Stand-in for the maker's Recce bridge event center: the listeners subscribed per event name. */
package com.meituan.android.recce.common.bridge.eventCenter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();
    private final Map<String, List<EventListenerInterface>> listeners = new ConcurrentHashMap<>();

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public void addListener(String eventName, EventListenerInterface listener) {
        listeners.computeIfAbsent(eventName, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /** Drops every listener of the event name. */
    public void removeListener(String eventName) {
        listeners.remove(eventName);
    }
}
