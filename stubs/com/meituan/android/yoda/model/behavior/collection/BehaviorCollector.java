/**
 * Stand-in for the maker's risk-verification SDK: the user's recent behaviour that a verification
 * request carries in its token: swipes and taps (recorded by TouchTracker's window callback) and
 * accelerometer and gyroscope traces (no sensor recorder feeds those in this build).
 */
package com.meituan.android.yoda.model.behavior.collection;

import com.meituan.android.yoda.model.behavior.entry.ClickEntry;
import com.meituan.android.yoda.model.behavior.entry.TouchEntry;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class BehaviorCollector {
    private static final BehaviorCollector INSTANCE = new BehaviorCollector();
    private static final int CAPACITY = 100;

    /** Off while a request reads the traces: nothing is added then. */
    public volatile boolean recording = true;
    public final EntryQueue<TouchEntry> touchQueue = new EntryQueue<>(CAPACITY);
    public final EntryQueue<ClickEntry> clickQueue = new EntryQueue<>(CAPACITY);
    public final Queue<Object> accelTrace = new ConcurrentLinkedQueue<>();
    /** The taps. */
    public final Queue<ClickEntry> keyTrace = clickQueue;
    /** The swipes. */
    public final Queue<TouchEntry> touchTrace = touchQueue;
    public final Queue<Object> gyroTrace = new ConcurrentLinkedQueue<>();
    private final long startTime = System.currentTimeMillis();

    private BehaviorCollector() {
    }

    public static BehaviorCollector getInstance() {
        return INSTANCE;
    }

    /** When collecting began (this process's first use). */
    public long getStartTime() {
        return startTime;
    }

    /** Milliseconds since collecting began. */
    public long currentTime() {
        return System.currentTimeMillis() - startTime;
    }
}
