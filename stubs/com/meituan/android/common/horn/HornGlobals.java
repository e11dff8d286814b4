/** Stand-in for the maker's Horn config SDK: the process-wide state of the legacy (pre-refactor) Horn client, its stored debug flags, and its fetch entry points. */
package com.meituan.android.common.horn;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.metrics.util.DeviceUtil;
import com.sankuai.android.jarvis.Jarvis;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HornGlobals {
    public static volatile Context appContext;
    public static volatile boolean debugEnabled;
    public static volatile boolean mockEnabled;
    public static final Object debugLock = new Object();
    public static volatile CIPStorageCenter debugStorage;
    public static final Map<String, Boolean> debugFlags = new ConcurrentHashMap<>();
    /** The context HornInitTask works with, set by init. */
    public static volatile Context context;
    public static volatile boolean pending = true;
    public static volatile boolean debug;
    public static volatile boolean pollEnabled = true;
    public static volatile boolean mainAppSet;
    public static final AtomicBoolean initStarted = new AtomicBoolean();
    public static final CountDownLatch initLatch = new CountDownLatch(1);
    public static volatile HornConfigProvider configProvider;
    public static final ExecutorService executor = Jarvis.newSingleThreadExecutor("horn-legacy");
    public static final Map<String, Boolean> switches = new ConcurrentHashMap<>();
    public static final Map<String, Object> emptyParams = Collections.emptyMap();
    /** How often a registered key is polled. */
    public static final long POLL_INTERVAL_MILLIS = 10 * 60 * 1000L;

    /** Takes the attached context and loads the stored debug flags. */
    public static void init() {
        context = appContext;
        new DebugSettingsLoader().run();
    }

    public static void onDebugSettingsLoaded() {
        debug = debugEnabled;
    }

    /** Persisting goes through the executor once initialize has started the client. */
    public static boolean shouldUseExecutor() {
        return initStarted.get();
    }

    public static DeviceUtil.DeviceLevel getDeviceLevel() {
        return DeviceUtil.getDeviceLevel(appContext);
    }

    public static HornStorage getStorage() {
        return HornStorage.getInstance(appContext);
    }

    public static HornReporter getFetcher() {
        return HornReporter.getInstance(appContext);
    }

    /** Registers the key's fetch (for cold-start batches and polls) and fetches it on the executor. */
    public static void fetch(String key, HornCallback callback, Map<String, Object> params) {
        if (key == null) {
            return;
        }
        FetchRequest.Builder builder = new FetchRequest.Builder(appContext);
        builder.key = key;
        builder.callback = callback;
        builder.params = params;
        FetchRequest request = builder.build();
        HornBatchBuilder.configKeys.put(key, request);
        HornRegistry.callbacks.put(key, new HornRegistry.CallbackEntry(key, null));
        if (pending) {
            HornScheduler.tasks.put(key, new HornScheduler.Entry(key, null, POLL_INTERVAL_MILLIS));
        }
        executor.execute(() -> getFetcher().fetch(request));
    }

    /** Fetches the key again, with the params over the base ones, for its registered callback. */
    public static void update(String key, Map<String, Object> base, Map params) {
        Map<String, Object> merged = new HashMap<>(base);
        if (params != null) {
            merged.putAll(params);
        }
        FetchRequest registered = HornBatchBuilder.configKeys.get(key);
        fetch(key, registered == null ? null : registered.callback, merged);
    }

    /** The key's update has been asked for: it is no longer marked updated. */
    public static void notifyUpdated(String key) {
        synchronized (HornBatchBuilder.updatedKeys) {
            HornBatchBuilder.updatedKeys.remove(key);
        }
    }

    /** Keeps the flag in memory and writes it to the "HORN_DEBUG" store that DebugSettingsLoader reads back. */
    public static void applyFlag(Context context, String key, boolean enabled) {
        if (key == null) {
            return;
        }
        debugFlags.put(key, enabled);
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return;
        }
        synchronized (debugLock) {
            if (debugStorage == null) {
                debugStorage = CIPStorageCenter.instance(ctx, "HORN_DEBUG", 2);
            }
        }
        debugStorage.setBoolean(key, enabled);
    }
}
