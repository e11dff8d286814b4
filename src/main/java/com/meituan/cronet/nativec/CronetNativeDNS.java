/*
 * Holds one process-wide DNS cache entry in an atomic reference, which the engine config reads
 * through getCachedDns, and acts as a broadcast receiver that queues a DnsRefreshTask on a
 * single-thread executor for each broadcast. An entry expires after ttlSeconds; expiry or
 * clearCache drops it and unregisters the singleton receiver, and receiverRegistered ensures the
 * unregister runs once per registration.
 */
package com.meituan.cronet.nativec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sankuai.android.jarvis.Jarvis;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class CronetNativeDNS extends BroadcastReceiver {
    /**
     * clearCache clears this flag with compareAndSet, so concurrent calls unregister the receiver
     * only once.
     */
    public static final AtomicBoolean receiverRegistered = new AtomicBoolean();
    public static final AtomicReference<DnsCacheEntry> cacheRef = new AtomicReference<>();
    /**
     * A single thread means refresh tasks run one at a time, in the order they arrive.
     */
    public static ExecutorService executor = Jarvis.newSingleThreadExecutor("cronet-c-pre-dns-query");

    @Override
    public final void onReceive(Context context, Intent intent) {
        executor.execute(new DnsRefreshTask(context));
    }

    private CronetNativeDNS() {}

    public static final class DnsHolder {
        /**
         * clearCache unregisters this exact instance, so it must be the one that gets registered.
         */
        public static final CronetNativeDNS instance = new CronetNativeDNS();

        private DnsHolder() {}
    }

    /**
     * updatedAt is compared with System.currentTimeMillis(), ttlSeconds is in seconds, and
     * networkType is checked by DnsRefreshTask.
     */
    public static final class DnsCacheEntry {
        public long ttlSeconds;
        public long updatedAt;
        public int networkType;
        public HashMap<String, List<String>> hosts;
    }

    /* ------------------------------------------ 提前预解析 ----------------------------------------- */
    public static void clearCache(Context context) {
        // The cache is dropped even when context is null; only the unregister step needs a
        // context.
        cacheRef.set(null);
        if (context == null) return;
        if (receiverRegistered.compareAndSet(true, false)) {
            Context appContext = context.getApplicationContext();
            appContext.unregisterReceiver(DnsHolder.instance);
        }
    }

    public static HashMap<String, List<String>> getCachedDns(Context context) {
        try {
            DnsCacheEntry cache = cacheRef.get();
            if (cache == null) return null;
            // Elapsed time uses integer seconds. For example, with a ttl of 10, 10 500 ms gives 10
            // and the entry is still valid, while 11 000 ms gives 11 and it expires.
            if ((System.currentTimeMillis() - cache.updatedAt) / 1000 > cache.ttlSeconds) {
                clearCache(context);
                return null;
            }
            return cache.hosts;
        } catch (Throwable e) {
            // Any error is treated as having no cache.
            return null;
        }
    }
}
