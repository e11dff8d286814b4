/*
 * Keeps a list of keyed, timestamped entries and takes one snapshot of this app's received bytes
 * once enough entries are present. sampleTraffic records that snapshot; removeStale drops aged
 * entries and calls reset, which clears the snapshot so a later sampleTraffic can take a fresh
 * one. minSize, kept between 1 and 5, is the entry count needed before a snapshot.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.net.TrafficStats;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.shark.monitor.util.NetMonitorUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public final class TrafficTracker {

    public LinkedList<Entry> entries;
    public int minSize;
    public long lastSampleTime;
    public long rxBytes;
    public long lastUpdate;
    public long lastPruneTime;

    public TrafficTracker() {
        entries = new LinkedList<>();
        // The configured size is clamped to 1..5: a config value of 0 gives 1, and 9 gives 5.
        minSize = Math.min(Math.max(NetMonitorConfig.getInstance().minTpWinReqSize, 1), 5);
    }

    public final void reset() {
        lastSampleTime = 0L;
        rxBytes = 0L;
        int testSize = Math.min(Math.max(NetMonitorConfig.getInstance().minTpWinReqSize, 1), 5);
        // minSize is raised back to the config value only while fewer entries remain; with more
        // entries the current threshold stays.
        if (entries.size() < testSize) minSize = testSize;
    }

    public final void sampleTraffic() {
        // Once a snapshot exists, further calls only grow minSize toward the current entry count,
        // capped at 5; for example, 3 entries with minSize 2 gives 3.
        if (lastSampleTime > 0) {
            minSize = Math.max(minSize, entries.size());
            minSize = Math.min(minSize, 5);
            return;
        }
        if (entries.size() < minSize) return;
        lastSampleTime = NetMonitorUtils.currentMillis();
        long rx = 0L;
        try {
            // Falls back to 0 when the platform returns a non-positive count or the call throws.
            long uidRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
            if (uidRxBytes > 0L) {
                rx = uidRxBytes;
            }
        } catch (Throwable ignored) {
        }
        rxBytes = rx;
    }

    // drops entries older than 3 s; a full sweep runs at most every 1.5 s
    public final void removeStale(@NonNull Entry entry) {
        long now = NetMonitorUtils.currentMillis();
        int stale = 0;
        // contains and remove match by key, while the age test uses the passed entry's own
        // timestamp.
        if (entries.contains(entry) && now - entry.timestamp > 3000L) {
            entries.remove(entry);
            stale += 1;
        }
        if (now - this.lastPruneTime > 1500L
                && !entries.isEmpty()) {
            this.lastPruneTime = NetMonitorUtils.currentMillis();
            Iterator<Entry> iterator = entries.iterator();
            // Stale entries are collected first and removed afterwards, because removing from the
            // LinkedList mid-iteration would throw ConcurrentModificationException.
            ArrayList<Entry> staleMessages = new ArrayList<>(2);
            while (iterator.hasNext()) {
                Entry e = iterator.next();
                if (e != null && now - e.timestamp > 3000L) {
                    staleMessages.add(e);
                    stale += 1;
                }
            }
            entries.removeAll(staleMessages);
        }
        // Any removal clears the snapshot so the traffic window restarts.
        if (stale > 0) reset();
    }

    public static final class Entry {

        public Entry(@NonNull String key) {
            this.timestamp = NetMonitorUtils.currentMillis();
            this.key = key;
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (obj instanceof Entry) {
                return key.equals(((Entry) obj).key);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return key.hashCode();
        }

        public long timestamp;
        public String key;
    }
}
