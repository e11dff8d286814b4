/** Stand-in for the privacy SDK's app lifecycle monitor: only the foreground-change callback type is used here. */
package com.meituan.android.privacy.impl;

public final class LifeCycleMonitor {
    private LifeCycleMonitor() {
    }

    public interface ForegroundChangeCallback {
    }
}
