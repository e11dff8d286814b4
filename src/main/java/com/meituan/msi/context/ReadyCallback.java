/*
 * Callback with a single no-argument hook signalling that something is ready.
 */
package com.meituan.msi.context;

public interface ReadyCallback {
    void onReady();
}
