/*
 * Coalesces config sync requests per key and hands them to a HornSyncScheduler for a merged
 * network pull. requestSync first asks shouldSync, which needs a coordinator, the main process and
 * the lazily parsed "horn_refactor" switch with its whitelist or blacklist; rejected requests run
 * their callback at once. Other requests queue on one ConfigSyncTask per key, whose state moves
 * from 0 to 1, 2 (queued), 3 (succeeded) or 4 (failed). The scheduler reads each task's query and
 * merged version, then calls onSuccess or onFailure. These save the result, deliver it to queued
 * callbacks and requeue the task while callbacks remain that the result does not cover.
 */
package com.meituan.android.common.horn2;

import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.meituan.android.common.horn.HornMonitor;
import com.meituan.android.common.horn.extra.sync.SyncCallbackHandler;
import com.meituan.android.common.horn.extra.sync.SyncCoordinator;
import com.meituan.android.common.horn.log.LogNode;
import com.meituan.android.common.horn2.bean.HornRefactorConfig;
import com.meituan.android.common.horn2.storage.CacheEntry;
import com.meituan.android.common.horn2.storage.ConfigStorage;
import com.meituan.android.common.horn2.storage.HornLocalStorage;
import com.sankuai.common.utils.ProcessUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HornSyncController {
    /**
     * Null until isSyncEnabled first parses the config; true selects blacklist mode, false
     * whitelist mode.
     */
    public volatile Boolean syncSwitch;

    @VisibleForTesting
    @GuardedBy("this")
    public volatile HashSet syncWhitelist = null;
    @VisibleForTesting
    @GuardedBy("this")
    public volatile HashSet syncBlacklist = null;

    /**
     * Maps each config key to its single ConfigSyncTask; entries are created on demand and not
     * removed in this class.
     */
    @VisibleForTesting
    public final ConcurrentHashMap taskMap = new ConcurrentHashMap();
    /**
     * onFailure stores the current time in milliseconds here on each sync failure.
     */
    public final AtomicLong requestCounter = new AtomicLong(0);
    public long syncFailInterval = 0;
    public final HornManager hornConfig;
    public final ConfigStorage storage;
    public final boolean pushPullEnabled;
    public HornSyncScheduler syncFetcher;
    public final SyncCoordinator syncScheduler;

    public HornSyncController(@NonNull HornManager config, @NonNull ConfigStorage storage) {
        this.hornConfig = config;
        this.storage = storage;
        this.syncFetcher = new HornSyncScheduler(new HornServiceController(config, storage));
        this.syncScheduler = null;
        HornRefactorConfig refactorConfig = HornRefactorConfig.getConfig();
        this.pushPullEnabled = refactorConfig != null && refactorConfig.isEnablePushPullStrategy();
    }

    public final void requestSync(@NonNull HornTask entry, @NonNull final Runnable callback) {
        String key = entry.entry.name;

        if (!this.shouldSync(key)) {
            callback.run();
            return;
        }

        // Double-checked creation under this controller's monitor gives one task per key even when
        // two threads request the same key; all later steps lock the task itself.
        ConfigSyncTask task = (ConfigSyncTask) this.taskMap.get(key);
        if (task == null) {
            synchronized (this) {
                task = (ConfigSyncTask) this.taskMap.get(key);
                if (task == null) {
                    task = new ConfigSyncTask(key);
                    this.taskMap.put(key, task);
                }
            }
        }

        // State 0: the first request stores its callback and takes a handler from the coordinator,
        // moving to 1 without queuing. States 1, 2 and 4 add the callback, and only 4, reached
        // after a failure, requeues. State 3 compares the cache with the request: a current entry
        // is dispatched from cache, otherwise the callback is queued and the task requeued.
        synchronized (task) {
            if (task.state == 0) {
                task.pendingCallbacks.add(new PendingSyncCallback(entry, callback));
                SyncCoordinator coordinator = this.syncScheduler;
                this.hornConfig.containsKey(task.configKey);
                task.syncHandler = coordinator.getState();
                task.state = 1;
            } else if (task.state != 3) {
                task.pendingCallbacks.add(new PendingSyncCallback(entry, callback));
                if (task.state == 4) {
                    task.requeue();
                }
            } else {
                // The cache counts as current only when isStale finds no version or query mismatch
                // and the entry is not flagged oldDomain; with pushPullEnabled set, a current
                // cache leads to no dispatch here.
                CacheEntry cacheEntry = ((HornLocalStorage) this.storage).getCachedConfig(task.configKey, 0);
                if (!task.isStale(entry, cacheEntry, -1L) && !cacheEntry.oldDomain) {
                    if (!this.pushPullEnabled) {
                        this.hornConfig.touchKey(task.configKey);
                        HornEvent event = new HornEvent(task.configKey);
                        event.query = entry.query;
                        event.source = "sync_unchanged";
                        this.hornConfig.dispatchCached(event, entry, true);
                    }
                } else {
                    task.pendingCallbacks.add(new PendingSyncCallback(entry, callback));
                    task.requeue();
                }
            }
        }
    }

    @VisibleForTesting
    public final void parseSyncConfig(@Nullable String configJson) {
        LogNode log = new LogNode(2);
        log.type = "inner_logic";
        log.addParam("horn_refactor", configJson);
        HornMonitor.log(log.toString());
        if (configJson == null) {
            this.syncSwitch = false;
            return;
        }
        try {
            JSONObject config = new JSONObject(configJson);
            this.syncSwitch = config.optBoolean("sync_default_switch", false);

            if (this.syncSwitch) {
                JSONArray arr = config.optJSONArray("sync_configs_blacklist");
                if (arr != null) {
                    HashSet bSet = new HashSet();
                    for (int i = 0; i < arr.length(); ++i) {
                        bSet.add(arr.getString(i));
                    }
                    this.syncBlacklist = bSet;
                }
            } else {
                JSONArray arr = config.optJSONArray("sync_configs");
                if (arr != null) {
                    HashSet wSet = new HashSet();
                    for (int i = 0; i < arr.length(); ++i) {
                        wSet.add(arr.getString(i));
                    }
                    this.syncWhitelist = wSet;
                }
            }

            config.optBoolean("resync_switch", true);
            this.syncScheduler.start();
            config.optBoolean("sync_downgrade_switch", true);
            this.syncFailInterval = config.optLong("sync_fail_interval", 0);
        } catch (Throwable throwable) {
            this.syncSwitch = false;
        }
    }

    /**
     * With syncSwitch true and blacklist ["a"], key "a" is disabled and "b" enabled; with
     * syncSwitch false and whitelist ["a"], only "a" is enabled, and a missing whitelist disables
     * every key.
     */
    public final boolean isSyncEnabled(@NonNull String key) {
        boolean excluded = false;

        // The first caller parses under this object's monitor; the volatile field lets later
        // callers skip the lock.
        if (this.syncSwitch == null) {
            synchronized (this) {
                if (this.syncSwitch == null) {
                    String content = HornRuntime.getLocalConfig("horn_refactor");
                    this.parseSyncConfig(content);
                }
            }
        }

        if (this.syncSwitch) {
            excluded = this.syncBlacklist != null && this.syncBlacklist.contains(key);
        } else if (this.syncWhitelist == null || !this.syncWhitelist.contains(key)) {
            excluded = true;
        }

        return !excluded;
    }

    public final boolean shouldSync(@NonNull String key) {
        return this.syncScheduler != null && ProcessUtils.isMainProcess(HornRuntime.appContext) ? this.isSyncEnabled(key) : false;
    }

    /**
     * Per-key task shared by requestSync and the scheduler thread. Callbacks wait in
     * pendingCallbacks, and hasPending fixes pendingHead, the last callback at that moment, as the
     * boundary of what the next network request answers. onSuccess delivers everything up to that
     * head.
     */
    public final class ConfigSyncTask implements HornSyncScheduler.HornSyncTask {
        @NonNull
        public final String configKey;

        @VisibleForTesting
        @GuardedBy("this")
        public final LinkedList<PendingSyncCallback> pendingCallbacks;

        public PendingSyncCallback pendingHead;

        @VisibleForTesting
        public volatile SyncCallbackHandler syncHandler;

        @VisibleForTesting
        @GuardedBy("this")
        public volatile int state;

        public ConfigSyncTask(@NonNull String configKey) {
            this.pendingCallbacks = new LinkedList<>();
            this.syncHandler = null;
            this.state = 0;
            this.configKey = configKey;
        }

        @NonNull
        @Override
        public final String type() {
            return this.configKey;
        }

        @Override
        public final boolean isDebug() {
            return HornSyncController.this.hornConfig.containsKey(this.configKey);
        }

        @Nullable
        @Override
        public final synchronized String getQuery() {
            return this.pendingHead.task.entry.query;
        }

        /**
         * Calls hasPending first so pendingHead is set before its merged priority is read.
         */
        @Override
        public final synchronized long getVersion() {
            this.hasPending();
            return this.pendingHead.priority;
        }

        @Override
        public final synchronized void onSuccess(@NonNull final CacheEntry entry) {
            // callbacks up to the head were covered by this request
            boolean headReached = false;
            this.state = 3;
            Iterator<PendingSyncCallback> iterator = this.pendingCallbacks.iterator();
            ((HornLocalStorage) HornSyncController.this.storage).saveConfig(entry);
            this.syncHandler.notifyUpdate();

            // Callbacks are delivered in queue order; one whose priority exceeds the fetched
            // version stops the walk and requeues the task, leaving it and the rest queued. Up to
            // and including the head, each is delivered as "sync_net". After the head, a callback
            // added during the request is delivered as unchanged only if isStale finds the entry
            // matches its query; otherwise the task is requeued. With version 10 and callbacks [A,
            // head B, C], A and B are delivered and C depends on its query.
            while (iterator.hasNext()) {
                final PendingSyncCallback callback = iterator.next();
                if (callback.priority > entry.version) {
                    this.requeue();
                    return;
                }

                if (!headReached) {
                    if (this.pendingHead == callback) {
                        headReached = true;
                    }
                    iterator.remove();
                    deliver(callback, entry, "sync_net");
                } else if (HornSyncController.this.pushPullEnabled) {
                    if (!this.isStale(callback.task, entry, entry.version)) {
                        iterator.remove();
                        this.deliver(callback, entry, "sync_pike_unchanged");
                    } else {
                        this.requeue();
                        return;
                    }
                } else if (this.isStale(callback.task, entry, entry.version)) {
                    this.requeue();
                    return;
                } else {
                    iterator.remove();
                    this.deliver(callback, entry, "sync_net_unchanged");
                }
            }
            this.pendingHead = null;
        }

        /**
         * Without push-pull, each queued callback is served from cache with source
         * "sync_net_failed" and logged with the failure params. In both modes the queue is cleared
         * and state becomes 4, so the next requestSync for this key requeues the task.
         */
        @Override
        public final void onFailure(@Nullable final Map<String, Object> params) {
            this.pendingHead = null;
            HornSyncController.this.requestCounter.set(System.currentTimeMillis());

            synchronized (this) {
                if (!HornSyncController.this.pushPullEnabled) {
                    for (PendingSyncCallback callback : this.pendingCallbacks) {
                        HornEvent e = new HornEvent(callback.task.entry.name);
                        e.source = "sync_net_failed";
                        String source = e.query = callback.task.query;
                        LogNode log = new LogNode(32);
                        log.type = this.configKey;
                        log.addParam("source", source);
                        log.addParam("callback", callback.task.entry.callback.hashCode());
                        if (params != null && !params.isEmpty()) {
                            if (log.params == null) {
                                log.params = new HashMap();
                            }

                            log.params.putAll(params);
                        }

                        HornMonitor.log(log.toString());
                        HornSyncController.this.hornConfig.dispatchCached(e, callback.task, false);
                    }
                }

                this.pendingCallbacks.clear();
                this.state = 4;
            }
        }

        /**
         * Picks the last queued callback as head and raises its priority to the highest among all
         * queued callbacks; priorities -1, 5, 3 leave the head at 5. An existing head is kept, and
         * an empty queue with no head returns false, so the scheduler drops the task.
         */
        @Override
        public final synchronized boolean hasPending() {
            if (this.pendingHead == null) {
                if (this.pendingCallbacks.isEmpty()) {
                    return false;
                }

                this.pendingHead = this.pendingCallbacks.getLast();
                for (PendingSyncCallback callback : this.pendingCallbacks) {
                    PendingSyncCallback head = this.pendingHead;
                    head.priority = Math.max(head.priority, callback.priority);
                }
            }

            return true;
        }

        /**
         * Lock order here is task, then scheduler. A null scheduler queue means no run is active,
         * so this task starts a new queue and schedules a run if resyncEnabled; a non-null queue
         * is taken up by the active run when it loops.
         */
        @VisibleForTesting
        public final synchronized void requeue() {
            this.pendingHead = null;
            this.state = 2;
            HornSyncScheduler fetcher = HornSyncController.this.syncFetcher;
            boolean schedule;
            synchronized (fetcher) {
                LinkedList<HornSyncScheduler.HornSyncTask> pending = fetcher.pendingTasks;
                if (pending == null) {
                    fetcher.pendingTasks = new LinkedList<>();
                    fetcher.pendingTasks.add(this);
                    schedule = true;
                } else {
                    pending.add(this);
                    schedule = false;
                }
            }
            // only an idle queue needs a new sync run
            if (schedule && fetcher.resyncEnabled) {
                fetcher.scheduleSync();
            }
            HornSyncController.this.hornConfig.touchKey(this.configKey);
        }

        /**
         * Stale when the requested version is above the cached one; otherwise the cached query is
         * compared with a freshly built one, using the debug flag isDebug reports. requestSync
         * passes -1, so there the query comparison decides unless the cached version is lower.
         */
        @VisibleForTesting
        public final boolean isStale(@NonNull HornTask task, @NonNull CacheEntry entry, long pendingVersion) {
            if (pendingVersion > entry.version) {
                return true;
            } else {
                QueryBuilder builder = new QueryBuilder();
                builder.buildQuery();
                HornEntry pendingEntry = task.entry;
                String expectedQuery = builder.buildQueryWithFlag(pendingEntry.query, HornSyncController.this.hornConfig.containsKey(pendingEntry.name));
                return !TextUtils.equals(expectedQuery, entry.query);
            }
        }

        @VisibleForTesting
        public final synchronized void deliver(@NonNull PendingSyncCallback callback, @NonNull CacheEntry entry, @NonNull String source) {
            HornEvent e = new HornEvent();
            e.query = callback.task.query;
            e.source = source;

            HornSyncController.this.hornConfig.dispatchFetched(entry, e, callback.task.entry);
            if (callback.task == null) {
                this.syncHandler.notifyUpdate();
            }

            callback.task.release();
        }
    }

    @VisibleForTesting
    public final class PendingSyncCallback {
        @VisibleForTesting
        public final HornTask task;

        @VisibleForTesting
        public final Runnable callback;

        /**
         * Starts at -1; only hasPending raises it, on the head callback, to the queue's highest
         * value.
         */
        @VisibleForTesting
        public long priority;

        public PendingSyncCallback(@NonNull HornTask task, @NonNull Runnable callback) {
            this.task = task;
            this.callback = callback;
            this.priority = -1L;
        }
    }
}
