/*
 * Coordinates config fetches per key: registrations become KeyState entries, and fetch requests
 * become HornTasks. During startup, tasks wait in a pending queue; afterwards they go straight to
 * a worker pool, then through dispatchBatch or drainAndDispatch. Those route keys under sync
 * control to a delayed backup fetch and send the rest to the service controller. Startup needs a
 * fixed order: initAndDispatchFirstBatch swaps in a fresh pending queue, then dispatchSecondBatch
 * nulls it, starts sync, registers the push subscription and sets ready. Fetch outcomes come back
 * through shouldSkipFetch, dispatchCached and dispatchFetched, which update per-key timing and
 * post content to HornCallbackTask on a callback pool.
 */
package com.meituan.android.common.horn2;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.extra.lifecycle.LifecycleListener;
import com.meituan.android.common.horn.extra.monitor.HornMonitor;
import com.meituan.android.common.horn.extra.sharkpush.SharkPushService;
import com.meituan.android.common.horn.log.LogNode;
import com.meituan.android.common.horn2.bean.HornRefactorConfig;
import com.meituan.android.common.horn2.storage.CacheEntry;
import com.meituan.android.common.horn2.storage.ConfigStorage;
import com.meituan.android.common.horn2.storage.HornLocalStorage;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class HornManager implements HornScheduler.Host, LifecycleListener {

    /**
     * Used only to sample which keys get latency reporting; see markServerConfirm.
     */
    public final Random random;
    /**
     * Runnables queued here are run in order, on the dispatching thread, at the start of every
     * dispatchBatch and drainAndDispatch, before any task is routed.
     */
    public final EventQueueHolder taskQueue;
    public final ConfigStorage storage;
    /**
     * The write lock is taken only to swap or clear pendingQueue. enqueue holds the read lock
     * while adding, so a task never lands in a queue that has already been copied for dispatch.
     */
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final ErrorReporter errorReporter;
    public HornMonitor monitor;
    @VisibleForTesting
    public HornSyncController strategy;
    /**
     * Stays non-null until dispatchSecondBatch; while it is non-null, enqueue parks tasks here
     * instead of running them. The first batch replaces it with an empty queue and the second sets
     * it to null.
     */
    @GuardedBy("mLaunchLock")
    public ConcurrentLinkedQueue pendingQueue;
    /**
     * Maps a key name to its KeyState. Entries are added by registerCallback and are not removed
     * anywhere in this class.
     */
    public final ConcurrentHashMap entries;
    @VisibleForTesting
    public HornServiceController serviceRegistry;
    @VisibleForTesting
    public SharkPushHandler pushState;
    /**
     * The callback pool runs HornCallbackTask deliveries, and the worker pool runs tasks enqueued
     * after startup; each pool has 10 threads.
     */
    public final ExecutorService callbackExecutor;
    public final ExecutorService workerExecutor;

    /**
     * Set in the constructor. shouldSkipFetch combines it with the launch-frequency check on a
     * key's first check.
     */
    public boolean started;
    /**
     * Set only at the very end of dispatchSecondBatch, after both batches, sync start and push
     * registration have run.
     */
    public static volatile boolean ready;

    public HornManager(@NonNull ConfigStorage storage) {
        this.random = new Random();
        this.pendingQueue = new ConcurrentLinkedQueue();
        this.entries = new ConcurrentHashMap();
        this.started = true;
        taskQueue = new EventQueueHolder();
        errorReporter = new ErrorReporter("manager", 4);
        this.storage = storage;
        callbackExecutor = Jarvis.newFixedThreadPool("horn-callback", 10);
        workerExecutor = Jarvis.newFixedThreadPool("horn-worker", 10);
    }

    /**
     * Opens the two storage instances and reads processVersion (default 1) before draining
     * anything. In the main process it also resets the request metadata store to its defaults.
     */
    public final void initAndDispatchFirstBatch() {
        HornLocalStorage localStorage = (HornLocalStorage) storage;
        localStorage.cipStorage = CIPStorageCenter.instance(localStorage.appContext, "horn", 2);
        localStorage.metaStorage = CIPStorageCenter.instance(localStorage.appContext, "horn_request", 2);
        localStorage.processVersion = localStorage.cipStorage.getInteger("processVersion", 1);
        if (ProcessUtils.isMainProcess(localStorage.appContext)) {
            localStorage.metaStorage.clearByDefaultConfig();
        }

        // Swapping under the write lock means a concurrent enqueue lands either in the old queue,
        // dispatched now, or in the new one, dispatched by the second batch.
        Lock writeLock = lock.writeLock();
        writeLock.lock();
        ConcurrentLinkedQueue queue;
        try {
            queue = pendingQueue;
            pendingQueue = new ConcurrentLinkedQueue();
        } finally {
            writeLock.unlock();
        }
        // recordLatency resets each entry's params and may stamp markTime before its task is
        // dispatched.
        ArrayList tasks = new ArrayList(queue);
        recordLatency(tasks);
        dispatchBatch(tasks, "FirstBatch");
    }

    /**
     * Must run after initAndDispatchFirstBatch, because it copies pendingQueue without a null
     * check. Nulling the queue makes every later enqueue go straight to the worker pool.
     */
    public final void dispatchSecondBatch() {
        Lock writeLock = lock.writeLock();
        writeLock.lock();
        ConcurrentLinkedQueue queue;
        try {
            queue = pendingQueue;
            pendingQueue = null;
        } finally {
            writeLock.unlock();
        }
        ArrayList tasks = new ArrayList(queue);
        recordLatency(tasks);
        dispatchBatch(tasks, "SecondBatch");

        // Only the main process with a configured scheduler turns on resync and starts the sync
        // runnable.
        HornSyncController controller = strategy;
        if (controller.syncScheduler != null && ProcessUtils.isMainProcess(HornRuntime.appContext)) {
            controller.syncFetcher.resyncEnabled = true;
            controller.syncFetcher.scheduleSync();
            Jarvis.obtainExecutor().execute(new SyncTaskRunnable(controller));
        }

        // register for shark push once, in the main process only
        SharkPushHandler handler = pushState;
        // The check is repeated under the handler's monitor so concurrent callers subscribe at
        // most once. registered is set only when init and subscribe both completed, or when the
        // inner process check fails.
        if (ProcessUtils.isMainProcess(handler.context) && !handler.registered) {
            synchronized (handler) {
                if (!handler.registered) {
                    boolean success;
                    if (ProcessUtils.isMainProcess(handler.context)) {
                        SharkPushService service = HornRuntime.getHornInstance().getSharkPush();
                        success = false;
                        if (service == null) {
                            System.out.println("Horn.config.sharkPushService() is null, sharkPush init failed.");
                        } else {
                            try {
                                service.init();
                                service.subscribe("horn_single|horn_multiple", handler);
                                success = true;
                            } catch (Throwable t) {
                            }
                        }
                    } else {
                        success = true;
                    }
                    if (success) {
                        handler.registered = true;
                    }
                }
            }
        }
        // Set last, after both batches and the push registration step.
        ready = true;
    }

    /**
     * Re-polls keys whose cached config is due. This may block the calling thread for up to
     * syncFailInterval ms.
     */
    public final void pollStaleConfigs() {
        // wait out the rest of the sync fail interval since the last failed sync
        long lastSync = strategy.requestCounter.getAndSet(0L);
        // requestCounter holds the time of the last failed sync and is reset to 0 here. For
        // example, with syncFailInterval 30000 and 10000 ms already passed, the thread sleeps
        // 20000 ms. An interrupt just ends the wait early.
        if (lastSync > 0L) {
            long delay = strategy.syncFailInterval;
            if (delay > 0L) {
                long passed = System.currentTimeMillis() - lastSync;
                if (passed > 0L && passed < delay) {
                    try {
                        Thread.sleep(delay - passed);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        List tasks = new ArrayList();
        // An elapsedRealtime timestamp, the same clock that shouldSkipFetch and touchKey use to
        // write lastCheckTime.
        long countdown = SystemClock.elapsedRealtime();

        for (KeyState state : (Collection<KeyState>) entries.values()) {
            // Keys under sync control are never polled here; both branches skip them, whether or
            // not a sync task exists for the key.
            if (strategy.shouldSync(state.key)) {
                HornSyncController controller = strategy;
                if (controller.syncScheduler != null && ProcessUtils.isMainProcess(HornRuntime.appContext)) {
                    HornSyncController.ConfigSyncTask pending =
                            (HornSyncController.ConfigSyncTask) controller.taskMap.get(state.key);
                    if (pending == null) {
                        continue;
                    }
                    synchronized (pending) {
                    }
                }
                continue;
            }

            HornEntry registration;
            // Keys with no entry, or with a paused entry, are skipped. Otherwise the key is polled
            // when any of these holds: the server has not confirmed it yet (serverTime 0);
            // markSkipped set lastCheckTime to 1; or more than lastFetchTime minutes have passed
            // since lastCheckTime. For example, lastFetchTime 5 means 300000 ms.
            synchronized (state) {
                registration = state.entry;
                if (registration != null) {
                    synchronized (registration) {
                        if (registration.paused) {
                            continue;
                        }
                    }
                }
                if (registration != null) {
                    synchronized (registration) {
                        if (registration.serverTime == 0L && registration.paused == false) {
                            registration = state.entry;
                        } else if (state.lastCheckTime == 1L ||
                                (state.lastFetchTime > 0L
                                        && countdown - state.lastCheckTime > state.lastFetchTime * 60L * 1000L)) {
                            registration = state.entry;
                        } else {
                            continue;
                        }
                    }
                } else {
                    continue;
                }
            }
            if (registration != null) {
                // Idle entries get cacheOnly, which makes dispatchCached hand cached content to
                // the callback.
                registration.incrementPollTimes();
                HornTask task = new HornTask(registration);
                task.query = "poll";
                if (registration.isIdle()) {
                    task.cacheOnly = true;
                }
                tasks.add(task);
            }
        }

        // The "poll" reason makes dispatchBatch skip the sync branch and pass suppressLogging to
        // the service controller.
        if (!tasks.isEmpty()) dispatchBatch(tasks, "poll");
    }

    // dispatch a batch; keys handled by the sync strategy get a delayed backup fetch
    @WorkerThread
    public final void dispatchBatch(@NonNull List<HornTask> tasks, String reason) {
        // drain queued events
        Runnable task;
        while ((task = (Runnable) taskQueue.queue.poll()) != null) {
            task.run();
        }

        // Queued Runnables above still run when the batch is empty.
        if (tasks.isEmpty()) return;
        ArrayList remaining = new ArrayList();
        // Poll batches bypass the sync branch entirely, so every polled task is sent directly to
        // the service controller.
        boolean suppressLogging = TextUtils.equals("poll", reason);

        // Check if push-pull strategy is enabled
        HornRefactorConfig config = HornRefactorConfig.getConfig();
        boolean isPushPullEnabled = config != null && config.isEnablePushPullStrategy();

        for (HornTask task2 : tasks) {
            // With push-pull enabled, a sync-controlled task is both dispatched now and given a
            // backup fetch. Otherwise it waits for the strategy to run the backup Runnable, which
            // dispatches it as "backup-<query>" and then releases it. Event 17 marks immediate
            // dispatch, 15 a backup request, and 16 the backup actually running.
            if (strategy.shouldSync(task2.entry.name) && !suppressLogging) {
                if (isPushPullEnabled) {
                    // push-pull strategy enabled: dispatch immediately and attempt sync
                    logWithTrigger(17, task2, reason);
                    remaining.add(task2);
                }
                // request a delayed backup fetch
                logWithTrigger(15, task2, reason);
                strategy.requestSync(task2, new Runnable() {
                    @Override
                    public final void run() {
                        logWithTrigger(16, task2, reason);
                        try {
                            task2.query = "backup-" + task2.query;
                            serviceRegistry.dispatchTask(task2);
                        } finally {
                            task2.release();
                        }
                    }
                });
                continue;
            }
            logWithTrigger(17, task2, reason);
            remaining.add(task2);
        }

        // The sync loop is nudged before the remaining tasks are sent, even when none remain.
        HornSyncController controller = strategy;
        if (controller.syncScheduler != null && ProcessUtils.isMainProcess(HornRuntime.appContext)) {
            controller.syncFetcher.scheduleSync();
        }
        if (remaining.isEmpty()) return;

        try {
            serviceRegistry.dispatchTasks(remaining, reason, suppressLogging);
        } finally {
            // Every immediately dispatched task is released here, even if dispatchTasks throws.
            for (HornTask task2 : (List<HornTask>) remaining) {
                task2.release();
            }
        }
    }

    /**
     * Logs nothing when no monitor is set. The node carries the key, the task's query as source,
     * and the batch reason as trigger.
     */
    public final void logWithTrigger(@NonNull int eventId, @NonNull HornTask task, String trigger) {
        if (monitor != null) {
            LogNode node = new LogNode(eventId);
            node.type = task.entry.name;
            node.addParam("source", task.query);
            node.addParam("triggerSource", trigger);
            monitor.log(node.toString());
        }
    }

    /**
     * Same as logWithTrigger, but without the triggerSource field.
     */
    public final void logEvent(@NonNull int eventId, @NonNull HornTask task) {
        if (monitor != null) {
            LogNode node = new LogNode(eventId);
            node.type = task.entry.name;
            node.addParam("source", task.query);
            monitor.log(node.toString());
        }
    }

    /**
     * Lazily builds one service per mode, checking again under the controller's monitor so each is
     * created once. The flag picks which cached instance is built and returned; the two differ
     * only in createService's last argument.
     */
    @NonNull
    public final HornService getHornService(boolean isOfflineMode) {
        HornServiceController controller = serviceRegistry;
        HornService service;
        if (isOfflineMode) {
            if (controller.hornService == null) {
                synchronized (controller) {
                    if (controller.hornService == null) {
                        controller.hornService = controller.createService(HornService.class, true, true);
                    }
                }
            }
            service = controller.hornService;
        } else {
            if (controller.newHornService == null) {
                synchronized (controller) {
                    if (controller.newHornService == null) {
                        controller.newHornService = controller.createService(HornService.class, true, false);
                    }
                }
            }
            service = controller.newHornService;
        }
        return service;
    }

    public final boolean containsKey(@NonNull String key) {
        return storage.getDebugTypes().contains(key);
    }

    /**
     * The lastCheckTime value 1 is a marker that pollStaleConfigs treats as due, so the key is
     * polled on the next pass.
     */
    public final void markSkipped(@NonNull HornTask task) {
        KeyState state = (KeyState) entries.get(task.entry.name);
        if (state != null) {
            synchronized (state) {
                state.lastCheckTime = 1L;
            }
        }
    }

    /**
     * Returns true to skip a network fetch. Debug-overridden caches always skip; caches with no
     * sourceTag or keys with no KeyState never skip. On the first check (lastCheckTime 0), it
     * stamps the time and skips only if the launch-frequency check passes and started is set.
     * After that it skips for cacheDuration minutes since the last check; for example, 10 skips
     * for 600000 ms, and the next call stamps a new time and fetches.
     */
    public final boolean shouldSkipFetch(@NonNull CacheEntry cache, @NonNull HornEvent fetchState) {
        if (cache.debug != null) return true;
        if (cache.sourceTag == null) return false;

        KeyState state = (KeyState) entries.get(cache.key);
        if (state == null) return false;

        long counter = SystemClock.elapsedRealtime();
        long storedTime = 0L;
        // Outside the main process, the key's time stored in metaStorage is read and the later of
        // it and the in-memory time is used. A read failure is reported and treated as 0.
        if (!ProcessUtils.isMainProcess(HornRuntime.appContext)) {
            HornLocalStorage localStorage = (HornLocalStorage) storage;
            try {
                storedTime = localStorage.metaStorage.getLong(cache.key, 0L);
            } catch (Throwable t) {
                localStorage.logger.reportError(t);
                storedTime = 0L;
            }
        }
        synchronized (state) {
            state.lastCheckTime = Math.max(storedTime, state.lastCheckTime);
            if (state.lastCheckTime == 0) {
                state.lastCheckTime = counter;
                ((HornLocalStorage) storage).putLong(cache.key, counter);
                return storage.checkLaunchFrequency() && started;
            }
            if (counter - state.lastCheckTime < cache.cacheDuration * 60L * 1000L) {
                return true;
            }
            state.lastCheckTime = counter;
            ((HornLocalStorage) storage).putLong(cache.key, counter);
            return false;
        }
    }

    /**
     * Handles a response that leaves the cached config in place. For a 304, it copies the cache's
     * pollDuration into lastFetchTime and confirms the version with the first argument true.
     * Content reaches the callback only for cache-only tasks, with fromRemote false when the cache
     * is over time.
     */
    public final void dispatchCached(@NonNull HornEvent fetchState, @NonNull HornTask task, boolean is304) {
        HornEntry registration = task.entry;
        CacheEntry cache = this.storage.getCachedConfig(registration.name, 0);
        if (cache.sourceTag != null) {
            if (is304) {
                KeyState state = (KeyState) entries.get(registration.name);
                if (state != null) {
                    long fetchTime = cache.pollDuration;
                    synchronized (state) {
                        state.lastFetchTime = fetchTime;
                    }
                }
                registration.onServerConfirm(true, cache.version);
            } else {
                if (task.cacheOnly) {
                    long version = cache.version;
                    // record the first cache-only delivery
                    synchronized (registration) {
                        // Only a first delivery before any server confirmation counts, and it is
                        // reported only if markServerConfirm stamped markTime. sub_register and
                        // sub_mark are the ms from registration and from the mark to this
                        // delivery.
                        if (registration.lastConfirmTime == 0L && registration.serverTime <= 0L) {
                            registration.lastConfirmTime = SystemClock.elapsedRealtime();
                            if (registration.markTime != 0L) {
                                HashMap<String, Object> attrs = new HashMap<>();
                                attrs.put("step", "onlyCache");
                                attrs.put("sub_register", registration.lastConfirmTime - registration.registerTime);
                                attrs.put("sub_mark", registration.lastConfirmTime - registration.markTime);
                                attrs.put("version", version);
                                registration.report(attrs);
                            }
                        }
                    }
                }
            }
        }
        LogNode node = new LogNode(9);
        node.type = cache.key;
        node.addParam("version", cache.version);
        node.addParam("eTag", cache.etag);
        node.addParam("oldDomain", cache.oldDomain);
        node.addParam("is304", is304);
        node.addParam("dispatchCallback", task.cacheOnly);
        node.addParam("callback", registration.callback.hashCode());
        node.addParam("mode", fetchState.mode);
        node.addParam("source", fetchState.source);
        node.addParam("customParams", registration.query);
        com.meituan.android.common.horn.HornMonitor.log(node.toString());
        if (task.cacheOnly) {
            fetchState.etag = cache.etag;
            fetchState.setVersion(cache.version);
            String content = cache.customer;
            boolean fromRemote = !cache.overTime;
            callbackExecutor.execute(new HornCallbackTask(this, registration, fetchState, fromRemote, content));
        }
    }

    /**
     * Handles newly fetched content. It copies etag and version into the event and stores
     * pollDuration as lastFetchTime, the minutes pollStaleConfigs waits before re-polling. It then
     * confirms the version with the first argument false and posts the callback whatever cacheOnly
     * says.
     */
    public final void dispatchFetched(@NonNull CacheEntry cache, @NonNull HornEvent fetchState, @NonNull HornEntry registration) {
        fetchState.etag = cache.etag;
        fetchState.setVersion(cache.version);
        KeyState state = (KeyState) entries.get(cache.key);
        if (state != null) {
            long fetchTime = cache.pollDuration;
            synchronized (state) {
                state.lastFetchTime = fetchTime;
            }
        }
        LogNode node = new LogNode(10);
        node.type = cache.key;
        node.addParam("version", cache.version);
        node.addParam("eTag", cache.etag);
        node.addParam("oldDomain", cache.oldDomain);
        node.addParam("mode", fetchState.mode);
        node.addParam("source", fetchState.source);
        node.addParam("customParams", registration.query);
        node.addParam("callback", registration.callback.hashCode());
        com.meituan.android.common.horn.HornMonitor.log(node.toString());

        registration.onServerConfirm(false, cache.version);
        String content = cache.customer;
        boolean fromRemote = !cache.overTime;
        callbackExecutor.execute(new HornCallbackTask(this, registration, fetchState, fromRemote, content));
    }

    /**
     * Stamps the key's check time in memory and through storage, which restarts the cacheDuration
     * window used by shouldSkipFetch.
     */
    public final void touchKey(@NonNull String key) {
        KeyState state = (KeyState) entries.get(key);
        if (state == null) return;
        long currentTime = SystemClock.elapsedRealtime();
        state.lastCheckTime = currentTime;
        ((HornLocalStorage) storage).putLong(key, currentTime);
    }

    /**
     * Turns a push notice into a cache-only task with fetchAllowed false. enqueue parks it until
     * startup finishes or hands it to the worker pool. Keys with no KeyState or no bound entry are
     * ignored.
     */
    public final void triggerSharkPush(@NonNull String key) {
        LogNode node = new LogNode(11);
        node.type = key;
        com.meituan.android.common.horn.HornMonitor.log(node.toString());
        KeyState state = (KeyState) entries.get(key);
        if (state != null) {
            HornEntry registration;
            synchronized (state) {
                registration = state.entry;
            }
            if (registration != null) {
                HornTask task = new HornTask(registration);
                task.query = "sharkpush";
                task.cacheOnly = true;
                task.fetchAllowed = false;
                enqueue(task);
            }
        }
    }

    /**
     * Reports only for keys the monitor enables. It is called once per delivery attempt from
     * HornCallbackTask.
     */
    public final void reportMonitor(@NonNull HornEvent fetchState) {
        HornMonitor monitor = this.monitor;
        if (monitor == null) return;
        if (monitor.isEnabled(fetchState.key)) {
            this.monitor.reportExtras(fetchState.buildParams());
        }
    }

    /**
     * The monitor's getTime value serves as the sampling threshold out of 100000 used by
     * markServerConfirm; a value of 0 or less turns sampling off. A failing resetParams is
     * reported with the key name, and that task gets no mark.
     */
    public final void recordLatency(@NonNull List<HornTask> tasks) {
        HornMonitor monitor = this.monitor;
        if (monitor == null) return;
        long sampleRate = monitor.getTime();
        if (sampleRate <= 0L) return;
        for (HornTask task : tasks) {
            try {
                task.entry.resetParams();
            } catch (Throwable t) {
                errorReporter.reportError(new RuntimeException(task.entry.name, t));
                continue;
            }
            markServerConfirm(task, sampleRate);
        }
    }

    /**
     * The unlocked null check is only a fast path; the recheck under the read lock decides. Once
     * the queue is null, the task runs on the worker pool: a latency mark, a params reset, then
     * drainAndDispatch. Errors there are reported, not thrown.
     */
    public final void enqueue(@NonNull HornTask task) {
        if (pendingQueue != null) {
            Lock readLock = lock.readLock();
            readLock.lock();
            try {
                if (pendingQueue != null) {
                    pendingQueue.add(task);
                    return;
                }
            } finally {
                readLock.unlock();
            }
        }

        workerExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                HornMonitor current = monitor;
                if (current != null) {
                    markServerConfirm(task, current.getTime());
                }
                try {
                    task.entry.resetParams();
                    drainAndDispatch(HornManager.this, task);
                } catch (Throwable t) {
                    errorReporter.reportError(new RuntimeException(task.entry.name));
                }
            }
        });
    }

    /**
     * Decides once per key whether to sample latency. Sync-controlled keys always are; others are
     * sampled with probability monitorTime/100000, so 500 samples about 0.5% of keys. A sampled
     * entry gets markTime stamped once and reports its server-confirm time.
     */
    public final void markServerConfirm(HornTask task, long monitorTime) {
        KeyState state = (KeyState) entries.get(task.entry.name);
        if (state != null && state.enabled == null) {
            synchronized (state) {
                if (state.enabled == null) {
                    if (strategy.shouldSync(state.key)) {
                        state.enabled = Boolean.TRUE;
                    } else {
                        state.enabled = random.nextInt(100000) < monitorTime;
                    }
                }
            }
        }

        if (state != null && state.enabled) {
            HornEntry registration = task.entry;
            synchronized (registration) {
                if (registration.markTime == 0L) {
                    registration.markTime = SystemClock.elapsedRealtime();
                    HashMap<String, Object> attrs = new HashMap<>();
                    attrs.put("step", "mark");
                    attrs.put("serverConfirmMs", registration.serverTime);
                    registration.report(attrs);
                }
            }
        }
    }

    /**
     * Routes one task. Sync-controlled keys get a RetryTask backup through the strategy and, with
     * push-pull enabled, are also dispatched immediately (event 13, then 12); other keys are
     * dispatched directly. The task is released after every direct dispatch, even if it throws.
     */
    public static void drainAndDispatch(HornManager manager, HornTask task) {
        // drain async tasks
        Runnable pending;
        while ((pending = (Runnable) manager.taskQueue.queue.poll()) != null) {
            pending.run();
        }

        if (manager.strategy.shouldSync(task.entry.name)) {
            // Check if push-pull strategy is enabled
            HornRefactorConfig config = HornRefactorConfig.getConfig();
            if (config != null && config.isEnablePushPullStrategy()) {
                manager.logEvent(13, task);

                try {
                    manager.serviceRegistry.dispatchTask(task);
                } finally {
                    task.release();
                }
            }

            manager.logEvent(12, task);

            // delayed backup fetch
            manager.strategy.requestSync(task, new RetryTask(manager, task));
        } else {
            manager.logEvent(13, task);

            try {
                manager.serviceRegistry.dispatchTask(task);
            } finally {
                task.release();
            }
        }
    }

    /**
     * A new key gets a KeyState bound to this entry, and the entry is marked as a first
     * registration. For an existing key, the entry replaces the bound one unless its callback is
     * the runtime's empty callback, in which case the old binding stays.
     */
    public final void registerCallback(HornEntry callback) {
        KeyState state = (KeyState) entries.get(callback.name);
        if (state != null) {
            if (callback.callback != HornRuntime.emptyCallback) {
                state.bindEntry(callback);
            }
        } else {
            state = new KeyState(callback.name);
            state.bindEntry(callback);
            synchronized (callback) {
                callback.firstRegister = true;
            }
            entries.put(callback.name, state);
        }
    }
}
