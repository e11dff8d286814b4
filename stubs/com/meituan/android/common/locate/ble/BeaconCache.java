package com.meituan.android.common.locate.ble;

import com.meituan.android.common.locate.provider.BeaconRecord;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the maker's locate SDK: the beacons of the last scan, kept until flushed. */
public final class BeaconCache {
    private static final BeaconCache INSTANCE = new BeaconCache();
    private final List<BeaconRecord> lastBeacons = new ArrayList<>();

    private BeaconCache() {
    }

    public static BeaconCache getInstance() {
        return INSTANCE;
    }

    public synchronized List<BeaconRecord> getLastBeacons() {
        return new ArrayList<>(lastBeacons);
    }

    /** Drops the kept beacons. */
    public synchronized void flush() {
        lastBeacons.clear();
    }

    /** Whether beacons were kept since the last flush. */
    public synchronized boolean isUpdated() {
        return !lastBeacons.isEmpty();
    }
}
