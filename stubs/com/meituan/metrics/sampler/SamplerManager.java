package com.meituan.metrics.sampler;

import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the metrics SDK's sampler manager: the page stack of each activity, keyed by its hashCode, and the master samplers. */
public final class SamplerManager {
    public final ConcurrentHashMap<Integer, Stack<Object>> pageStacks = new ConcurrentHashMap<>();
    public final Object lock = new Object();
    /** The monitors that sample alongside the page samplers. */
    public final CopyOnWriteArrayList<Object> masterSamplers = new CopyOnWriteArrayList<>();

    public static final class Holder {
        public static final SamplerManager INSTANCE = new SamplerManager();

        private Holder() {
        }
    }
}
