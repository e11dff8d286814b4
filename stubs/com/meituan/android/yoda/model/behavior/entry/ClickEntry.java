/** Stand-in for the maker's risk-verification SDK: one tap (screen position, the tapped view's class and id). */
package com.meituan.android.yoda.model.behavior.entry;

import androidx.core.util.Pools;

import java.util.Locale;

public final class ClickEntry {
    public static final Pools.SynchronizedPool<ClickEntry> pool = new Pools.SynchronizedPool<>(32);

    public float x;
    public float y;
    public String viewName;
    public int viewId;

    public ClickEntry(float x, float y, String viewName, int viewId) {
        this.x = x;
        this.y = y;
        this.viewName = viewName;
        this.viewId = viewId;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "[%.1f,%.1f,%s,%d]", x, y, viewName, viewId);
    }
}
