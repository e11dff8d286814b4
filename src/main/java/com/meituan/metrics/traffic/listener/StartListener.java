/*
 * Callback interface for start notifications, filed by TrafficListenerRegistry.
 */
package com.meituan.metrics.traffic.listener;

public interface StartListener extends TrafficListener {
    void onStart();
}
