/**
 * Stand-in for the maker's risk-verification SDK: the user's recent behaviour (accelerometer, key,
 * touch and gyroscope traces) that a verification request carries in its token. No sensor or
 * touch recorder feeds it in this build, so the traces stay empty.
 */
package com.meituan.android.yoda.model.behavior.collection;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class BehaviorCollector {
    private static final BehaviorCollector INSTANCE = new BehaviorCollector();

    /** Off while a request reads the traces. */
    public volatile boolean recording = true;
    public final Queue<Object> accelTrace = new ConcurrentLinkedQueue<>();
    public final Queue<Object> keyTrace = new ConcurrentLinkedQueue<>();
    public final Queue<Object> touchTrace = new ConcurrentLinkedQueue<>();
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
}
