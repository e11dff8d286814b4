/*
 * Holds one config key's bound registration and the timestamps the manager uses to decide when to
 * skip, poll or fetch it.
 */
package com.meituan.android.common.horn2;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

public final class KeyState {

    public final String key;

    @GuardedBy("this")
    public HornEntry entry;

    /**
     * elapsedRealtime ms of the last check; 0 means never checked, and 1 forces the next poll.
     */
    @GuardedBy("this")
    public long lastCheckTime;
    /**
     * pollDuration, in minutes, taken from the last response.
     */
    @GuardedBy("this")
    public long lastFetchTime;
    /**
     * Stays null until markServerConfirm decides latency sampling, after which it is fixed for the
     * key.
     */
    public volatile Boolean enabled;

    public KeyState(String key) {
        this.key = key;
    }

    // bind the entry, unregistering the previously bound one
    public final synchronized void bindEntry(@NonNull HornEntry registration) {
        if (entry != null) {
            entry.unregister(registration);
        }

        entry = registration;
        synchronized (registration) {
            registration.attached = true;
        }
    }
}
