package com.sankuai.meituan.location.core.collect;

import android.location.Location;

import java.util.ArrayDeque;

/** Stand-in for the maker's location collector: keeps the last locations handed to it (its upload service is not here). */
public final class CollectorManager {
    private static final CollectorManager INSTANCE = new CollectorManager();
    private static final int KEEP = 20;
    private final ArrayDeque<Location> collected = new ArrayDeque<>();

    public static CollectorManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onLocationChanged(Location location) {
        if (location == null) return;
        if (collected.size() == KEEP) collected.removeFirst();
        collected.addLast(new Location(location));
    }
}
