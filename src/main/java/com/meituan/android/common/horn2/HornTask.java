/*
 * Wraps one entry for a fetch, pausing the entry when the task is created and unpausing it on
 * release, which may report a lost registration.
 */
package com.meituan.android.common.horn2;

import androidx.annotation.NonNull;

public final class HornTask {
    @NonNull
    public final HornEntry entry;
    public String query;
    public boolean fetchAllowed = true;
    public boolean cacheOnly;

    public HornTask(@NonNull HornEntry entry) {
        this.entry = entry;
        entry.setPaused(true);
    }

    public final void release() {
        entry.setPaused(false);
    }
}
