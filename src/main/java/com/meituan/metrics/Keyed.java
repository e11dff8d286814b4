package com.meituan.metrics;

/**
 * Exposes a string key through getKey.
 */
public interface Keyed {
    String getKey();
}
