/** Stand-in for the maker's risk-verification SDK: one point of a swipe (screen position, finger count, collector time). */
package com.meituan.android.yoda.model.behavior.entry;

import androidx.core.util.Pools;

import java.util.Locale;

public final class TouchEntry {
    public static final Pools.SynchronizedPool<TouchEntry> pool = new Pools.SynchronizedPool<>(32);

    public float x;
    public float y;
    public int pointerCount;
    public long time;

    public TouchEntry(float x, float y, int pointerCount, long time) {
        this.x = x;
        this.y = y;
        this.pointerCount = pointerCount;
        this.time = time;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "[%.1f,%.1f,%d,%d]", x, y, pointerCount, time);
    }
}
