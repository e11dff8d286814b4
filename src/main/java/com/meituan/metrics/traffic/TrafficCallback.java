/*
 * Deprecated interface with one no-argument void method.
 */
package com.meituan.metrics.traffic;

@Deprecated
public interface TrafficCallback {

    @Deprecated
    void onTrafficEvent();
}
