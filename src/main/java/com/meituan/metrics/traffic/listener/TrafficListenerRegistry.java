/*
 * Holds one process-wide registry of traffic listeners, with a thread-safe list for each callback
 * interface. Callers pass a listener to register, which files it under every interface it
 * implements. Code that dispatches an event can then iterate the matching list directly.
 * CopyOnWriteArrayList lets that iteration run while another thread registers, without locking.
 */
package com.meituan.metrics.traffic.listener;

import java.util.concurrent.CopyOnWriteArrayList;

public final class TrafficListenerRegistry {
    /**
     * The only instance, since the constructor is private.
     */
    public static final TrafficListenerRegistry instance = new TrafficListenerRegistry();

    public final CopyOnWriteArrayList<TrafficListener> allListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<StartListener> startListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<TickListener> tickListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<DataListener> dataListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<StatsUpdateListener> statsListeners = new CopyOnWriteArrayList<>();

    /**
     * A listener that implements both StartListener and TickListener lands in both lists. A null
     * argument fails every instanceof test and is dropped. Registering the same object twice adds
     * it twice, so it would be called twice.
     */
    public final void register(TrafficListener trafficListener) {
        if (trafficListener instanceof StartListener) {
            this.startListeners.add((StartListener) trafficListener);
        }
        if (trafficListener instanceof StateListener) {
            this.stateListeners.add((StateListener) trafficListener);
        }
        if (trafficListener instanceof TickListener) {
            this.tickListeners.add((TickListener) trafficListener);
        }
        if (trafficListener instanceof DataListener) {
            this.dataListeners.add((DataListener) trafficListener);
        }
        if (trafficListener instanceof StatsUpdateListener) {
            this.statsListeners.add((StatsUpdateListener) trafficListener);
        }
    }

    private TrafficListenerRegistry() {
    }
}
