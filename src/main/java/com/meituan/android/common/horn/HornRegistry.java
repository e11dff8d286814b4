/*
 * Keeps the registered config listeners in a map keyed by config key. It drives the cold-startup
 * dispatch used by both batch tasks: a snapshot of the registered keys is sent as a
 * "batch_coldstartup" report. When reporting is enabled, each listener is then notified. The map's
 * own monitor guards both passes and the scratch-file cleanup, so these never interleave.
 */
package com.meituan.android.common.horn;

import com.sankuai.android.jarvis.Jarvis;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;

public final class HornRegistry {
    public static int backoffSeconds = 11;
    public static int batchRetries = 3;
    /**
     * Two-thread scheduler named for the cold-startup service.
     */
    public static final ScheduledExecutorService scheduler = Jarvis.newScheduledThreadPool("Horn-ColdStartupService", 2);
    public static int initialRetries = 3;
    /**
     * Set to true by SecondBatchTask just before its dispatch.
     */
    public static volatile boolean coldStartDone = false;
    public static final ConcurrentHashMap<String, CallbackEntry> callbacks = new ConcurrentHashMap<>();
    public static int pollSeconds = 7;

    public static final class CallbackEntry {
        public String key;
        public ConfigListener listener;

        public CallbackEntry(String key, ConfigListener listener) {
            this.key = key;
            this.listener = listener;
        }
    }

    public static void dispatchColdStartup() {
        try {
            HashSet hashSet = new HashSet();
            // Keys are copied under the lock so the report is built from a stable set, even if
            // registrations change during sending.
            synchronized (callbacks) {
                for (Map.Entry<String, CallbackEntry> entry : callbacks.entrySet()) {
                    hashSet.add(entry.getKey());
                }
            }
            HornReporter.getInstance(HornGlobals.appContext).send(HornBatchBuilder.build(hashSet, "batch_coldstartup"));
            // Listeners are notified only when the reporter is enabled; otherwise the send is the
            // only effect.
            if (HornReporter.enabled) {
                synchronized (callbacks) {
                    for (Map.Entry<String, CallbackEntry> entry2 : callbacks.entrySet()) {
                        CallbackEntry value = entry2.getValue();
                        Objects.requireNonNull(value);
                        // Each listener is isolated, so one throwing listener does not stop the
                        // rest from being notified.
                        try {
                            ConfigListener listener = value.listener;
                            if (listener != null) {
                                // Each listener gets a fresh empty map along with its entry's key.
                                listener.onConfigChanged(value.key, new HashMap());
                            }
                        } catch (Throwable t) {
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }
    }
}
