package com.dianping.monitor.metric;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the maker's monitor SDK: the transports to flush, held weakly (guarded by the registry). */
public final class MetricRegistry {
    public static final MetricRegistry instance = new MetricRegistry();
    public final List<WeakReference> listeners = new ArrayList<>();

    /** Flushes every transport still alive and drops the collected ones. */
    public void flushAll() {
        List<MetricTransport> alive = new ArrayList<>();
        synchronized (this) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                Object t = listeners.get(i).get();
                if (t instanceof MetricTransport) {
                    alive.add((MetricTransport) t);
                } else {
                    listeners.remove(i);
                }
            }
        }
        for (MetricTransport t : alive) {
            t.flush();
        }
    }
}
