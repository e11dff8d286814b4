/*
 * Listener with a single onTick callback, filed by TrafficListenerRegistry.
 */
package com.meituan.metrics.traffic.listener;

public interface TickListener extends TrafficListener {
    void onTick();
}
