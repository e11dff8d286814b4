/*
 * Keeps one process-wide map from a hashed BSSID to an Entry holding its last signal level and the
 * elapsed-realtime moment that level was first seen. setWifiLists takes each non-empty scan and,
 * under refreshLock, passes it with the current map to mergeScans. It then swaps in the returned
 * map and records the scan size and wall-clock start and end times. mergeScans always builds a new
 * map holding only the BSSIDs of the new scan, so access points missing from a scan are dropped.
 * An unchanged level keeps the old Entry object and its older timestamp.
 */
package com.meituan.android.common.locate.wifi;

import android.os.SystemClock;
import android.util.LongSparseArray;

import com.meituan.android.common.locate.util.LogUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class WifiFingerprintStore {

    /**
     * Set once by getInstance through double-checked locking; volatile makes the constructed
     * object visible to threads that skip the synchronized block.
     */
    public static volatile WifiFingerprintStore instance;

    public static WifiFingerprintStore getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new WifiFingerprintStore();
                }
            }
        }
        return instance;
    }

    /**
     * Wall-clock milliseconds taken when the last non-empty setWifiLists started; refreshEndTime
     * is taken when it finished.
     */
    public AtomicLong refreshStartTime;

    public AtomicLong refreshEndTime;

    /**
     * Size of the last non-empty scan list as passed in, counted before merging, so a repeated
     * BSSID is counted each time.
     */
    public AtomicInteger wifiCount;

    private WifiFingerprintStore() {
        // Starts empty, so the first merge takes the branch that stamps every signal as new.
        entries = new LongSparseArray<Entry>();

        refreshStartTime = new AtomicLong();
        refreshEndTime = new AtomicLong();
        wifiCount = new AtomicInteger();
    }

    /**
     * Serialises merge and swap so two scans cannot both merge against the same old map and lose
     * one result.
     */
    public final Object refreshLock = new Object();

    /**
     * level is the value from WifiSignal.getRssi; timestamp is SystemClock.elapsedRealtime
     * milliseconds when that level was first recorded.
     */
    public static final class Entry {
        public long timestamp;
        public int level;

        private Entry() {
        }
    }

    public static final Object instanceLock = new Object();

    // Keeps the previous timestamp of a BSSID unless its level changed.
    public static LongSparseArray<Entry> mergeScans(
            List<WifiSignal> newResults, LongSparseArray<Entry> oldResults) {
        // A fresh map, so BSSIDs absent from newResults do not carry over; old {A, B} merged with
        // scan {A} gives {A}.
        LongSparseArray<Entry> refreshResult = new LongSparseArray<>();
        Entry r;
        // Read once, so every entry created or changed in this scan gets the same timestamp.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int preSize = oldResults.size();
        if (preSize == 0) {
            // With no history, each signal gets a new Entry; if a BSSID repeats in the list, the
            // last put wins.
            for (WifiSignal signal : newResults) {
                r = new Entry();
                r.level = signal.getRssi();
                r.timestamp = elapsedRealtime;
                refreshResult.put(signal.getBssidHash(), r);
            }
        } else {
            for (WifiSignal signal : newResults) {
                long key = signal.getBssidHash();
                // Example: old A = {-60, 1000}, scan at 5000 has A at -60 and B at -70, giving A =
                // {-60, 1000} (same object) and B = {-70, 5000}. If A were -55 instead, the old
                // object is updated in place to {-55, 5000}.
                Entry entry = oldResults.get(key);
                if (entry == null) {
                    entry = new Entry();
                    entry.level = signal.getRssi();
                    entry.timestamp = elapsedRealtime;
                } else if (entry.level != signal.getRssi()) {
                    entry.level = signal.getRssi();
                    entry.timestamp = elapsedRealtime;
                }
                refreshResult.put(key, entry);
            }
        }
        return refreshResult;
    }

    public LongSparseArray<Entry> entries;

    public final void setWifiLists(List<WifiSignal> newResults) {
        // An empty scan leaves entries, the times and wifiCount untouched and only logs a zero
        // count.
        if (!newResults.isEmpty()) {
            synchronized (refreshLock) {
                refreshStartTime.set(System.currentTimeMillis());
                wifiCount.set(newResults.size());
                final LongSparseArray<Entry> refreshResult = mergeScans(newResults, entries);
                // The reference is replaced, not edited, so a reader holding the old map keeps a
                // complete one, although Entries reused from it may still be updated in place.
                entries = refreshResult;
                LogUtils.log(" FingerprintRefresh::setWifiLists:" + (refreshResult == null ? 0 : refreshResult.size()));
                refreshEndTime.set(System.currentTimeMillis());
            }
        } else {
            LogUtils.log(" FingerprintRefresh::setWifiLists:0");
        }
    }
}
