/*
 * Implements HornApi mostly by writing static state in HornGlobals, HornRegistry, HornBatchBuilder
 * and HornRuntime. initialize stores the application context and provider, releases initLatch,
 * queues HornInitTask and, when the environment is available, schedules three cold-start tasks
 * whose delays depend on device level. Flag and delete calls run on HornGlobals.executor when
 * shouldUseExecutor says so, otherwise inline. Cache reads return an empty string when no context
 * is attached or the lookup throws.
 */
package com.meituan.android.common.horn;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.horn2.HornRuntime;
import com.meituan.android.common.horn2.RefactorSwitch;
import com.sankuai.common.utils.ProcessUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HornImpl implements HornApi {


    /**
     * Makes RefactorSwitch registration happen at most once per instance, separately from the
     * global initStarted flag.
     */
    public AtomicBoolean started = new AtomicBoolean();


    @Override
    public void resetPending() {
        HornGlobals.pending = false;
    }

    @Override
    public void markUpdated(String key) {
        // Records the key only when the environment is available, otherwise nothing happens; a
        // duplicate key just rewrites TRUE. The map is its own lock, so other code touching
        // updatedKeys must synchronize on it too.
        if (HornEnvironment.isAvailable(HornGlobals.appContext)) {
            synchronized (HornBatchBuilder.updatedKeys) {
                HornBatchBuilder.updatedKeys.put(key, Boolean.TRUE);
            }
        }
    }

    @Override
    public void attachContext(@NonNull Context context) {
        Context prev = HornGlobals.appContext;
        // Prefers the application context so a short-lived component is not held in static fields,
        // falling back to the given one if that is null. Unlike initialize, every call overwrites
        // the stored context.
        Context appCtx = context.getApplicationContext();
        if (appCtx == null) appCtx = context;
        HornGlobals.appContext = appCtx;
        HornRuntime.appContext = appCtx;
    }


    @Override
    public void fetchCallback(String key, HornCallback callback) {
        HornGlobals.fetch(key, callback, null);
    }


    @Override
    public void fetchWith(String key, HornCallback callback, Map<String, Object> params) {
        HornGlobals.fetch(key, callback, params);
    }

    @Override
    public void initialize(Context context, HornConfigProvider configProvider) {
        System.out.println("HORN_DEBUG: horn use old logic");
        Context prev = HornGlobals.appContext;

        // The null checks come before compareAndSet, so a call with a null argument does not use
        // up the one-time flag and a later valid call can still initialize. Calls that skip this
        // block still reach the RefactorSwitch registration below.
        if (context != null && configProvider != null && HornGlobals.initStarted.compareAndSet(false, true)) {

// 记录全局上下文和配置
            HornGlobals.appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
            HornRuntime.appContext = HornGlobals.appContext;
            HornGlobals.configProvider = configProvider;
            // The provider's monitor may be null, in which case HornMonitor.log drops messages.
            // Right after this the latch is released for threads waiting on initialization.
            HornMonitor.monitor = configProvider.getMonitor();

// 标记初始化完成
            HornGlobals.initLatch.countDown();
            HornConfigProvider provider = HornGlobals.configProvider;

// 执行初始化任务
            try {
                // A failing or rejected submit is swallowed so the cold-start scheduling below
                // still runs.
                HornGlobals.executor.execute(new HornInitTask());
            } catch (Throwable ignored) {
            }

// 冷启动：分三轮延迟调度任务
            ConcurrentHashMap startupTasks = HornRegistry.callbacks;
            try {
                if (HornEnvironment.isAvailable(HornGlobals.appContext)) {
                    HornMonitor.log("cold startup begin~" + ProcessUtils.getCurrentProcessName());
                    int level = HornGlobals.getDeviceLevel().value;
                    // Level 1 adds two seconds to initialRetries, level 2 adds one, and any other
                    // level uses it unchanged.
                    if (level == 1) {
                        HornRegistry.batchRetries = HornRegistry.initialRetries + 2;
                    } else if (level == 2) {
                        HornRegistry.batchRetries = HornRegistry.initialRetries + 1;
                    } else {
                        HornRegistry.batchRetries = HornRegistry.initialRetries;
                    }
                    // All three tasks are scheduled from the same moment, so these are offsets
                    // from now, each four seconds after the last, and they fire in order: with
                    // batchRetries 5, the second batch runs at 9 s and the cleaner at 13 s.
                    HornRegistry.pollSeconds = HornRegistry.batchRetries + 4;
                    HornRegistry.backoffSeconds = HornRegistry.pollSeconds + 4;
                    ScheduledExecutorService scheduler = HornRegistry.scheduler;
                    scheduler.schedule(new FirstBatchTask(), HornRegistry.batchRetries, TimeUnit.SECONDS);
                    scheduler.schedule(new SecondBatchTask(), HornRegistry.pollSeconds, TimeUnit.SECONDS);
                    scheduler.schedule(new ScratchFileCleaner(), HornRegistry.backoffSeconds, TimeUnit.SECONDS);
                    HornMonitor.log("cold startup end~" + ProcessUtils.getCurrentProcessName());
                }
            } catch (Throwable ignored) {
            }

// 主进程仅标记一次
            if (!HornGlobals.mainAppSet && ProcessUtils.isMainProcess(context) && HornGlobals.configProvider != null) {
                // The flag is set only in the main process when the given context or its
                // application context is an Application; otherwise it stays false.
                if (context instanceof Application) {
                    HornGlobals.mainAppSet = true;
                } else {
                    Context appCtx = context.getApplicationContext();
                    if (appCtx instanceof Application) {
                        HornGlobals.mainAppSet = true;
                    }
                }
            }
        }

        // Runs on this instance's first initialize call even when the setup above was skipped,
        // including with a null context.
        if (started.compareAndSet(false, true)) {
            new RefactorSwitch(this, context, false).register();
        }


    }

    @Override
    public void refresh(String... keys) {
        Context prev = HornGlobals.appContext;
        // A null array does nothing. Each key is updated with empty params and then notified, both
        // under the class lock so another update cannot interleave between the two steps.
        if (keys == null) return;
        for (String key : keys) {
            synchronized (HornGlobals.class) {
                HornGlobals.update(key, HornGlobals.emptyParams, null);
                HornGlobals.notifyUpdated(key);
            }
        }
    }



    @Override
    public void fetchWithListener(String key, HornListener listener, Map<String, Object> params) {
        HornGlobals.fetch(key, listener, params);
    }

    @Override
    public void updateWithParams(String key, Map params) {
        Context prev = HornGlobals.appContext;
        // Same update-then-notify pair as refresh, for one key with caller-supplied params.
        synchronized (HornGlobals.class) {
            HornGlobals.update(key, HornGlobals.emptyParams, params);
            HornGlobals.notifyUpdated(key);
        }
    }

    @Override
    public void deleteConfig(Context context, String key) {
        Context prev = HornGlobals.appContext;
        synchronized (HornGlobals.class) {
            // A null context makes this a no-op. The executor path hands the work to DeleteTask,
            // which runs after this lock is released; the inline path does the same
            // delete-then-mark steps.
            if (context != null) {
                if (HornGlobals.shouldUseExecutor()) {
                    HornGlobals.executor.execute(new DeleteTask(context, key));
                } else {
                    HornStorage storage = HornStorage.getInstance(context);
                    try {
                        File file = storage.getConfigFile(key);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Throwable ignored) {
                    }
                    HornStorage.getInstance(context).setDeleted(key, true);
                }
            }
        }
    }

    @Override
    public void enableDebug(Context context, boolean debug) {
        Context prev = HornGlobals.appContext;
        if (context == null) return;
        // The in-memory flag changes at once; the stored horn_debug flag is written by
        // DebugFlagSaver on the executor or inline.
        HornGlobals.debugEnabled = debug;
        if (HornGlobals.shouldUseExecutor()) {
            HornGlobals.executor.execute(new DebugFlagSaver(context, debug));
        } else {
            HornGlobals.applyFlag(context, "horn_debug", debug);
        }
    }

    @Override
    public void setSwitch(Context context, String key, boolean enable) {
        Context prev = HornGlobals.appContext;
        synchronized (HornGlobals.class) {
            if (context != null) {
                // switches is updated before the flag is stored, so readers of the map see the new
                // value while the executor task is still pending.
                HornGlobals.switches.put(key, enable);
                if (HornGlobals.shouldUseExecutor()) {
                    HornGlobals.executor.execute(new ConfigTask(context, key, enable));
                } else {
                    HornGlobals.applyFlag(context, key, enable);
                }
            }
        }
    }


    @Override
    public void setMock(Context context, boolean mock) {
        Context prev = HornGlobals.appContext;
        if (context == null) return;
        HornGlobals.mockEnabled = mock;
        HornGlobals.applyFlag(context, "horn_mock", mock);
    }


    @Override
    public void fetchCache(String key, HornCallback callback) {
        Context prev = HornGlobals.appContext;
        // Without an attached context the method returns and the callback is never invoked.
        if (prev == null) return;
        try {
            FetchRequest.Builder builder = new FetchRequest.Builder(prev);
            HashMap<String, Object> params = new HashMap<>();
            // The request carries one parameter, horn_source set to cache, and is built only when
            // FetchTask runs on the executor; submit failures are swallowed.
            params.put("horn_source", "cache");
            builder.params = params;
            builder.callback = callback;
            builder.key = key;
            HornGlobals.executor.execute(new FetchTask(builder));
        } catch (Throwable ignored) {
        }
    }

    @Override
    public boolean hasConfig(@NonNull String key) {
        Context prev = HornGlobals.appContext;
        // A null key gives false despite the annotation; otherwise the answer comes only from
        // HornBatchBuilder.configKeys, not from files on disk.
        if (key == null) return false;
        return HornBatchBuilder.configKeys.containsKey(key);
    }

    @Override
    public String getFilePath(String key) {
        Context prev = HornGlobals.appContext;
        // Returns the absolute path only when the key's file exists; a missing context, missing
        // file or any exception gives an empty string.
        if (prev == null) return "";
        String path;
        try {
            if (HornGlobals.getStorage().getFilePath(key).exists()) {
                path = HornGlobals.getStorage().getFilePath(key).getAbsolutePath();
            } else {
                path = "";
            }
        } catch (Throwable ignored) {
            path = "";
        }
        return path;
    }

    @Override
    public String accessCache(String key) {
        Context prev = HornGlobals.appContext;
        // Empty string when no context is attached or load throws; otherwise whatever storage.load
        // returns.
        if (prev == null) return "";
        try {
            return HornGlobals.getStorage().load(key);
        } catch (Throwable ignored) {
            return "";
        }
    }

    @Override
    public void fetchListener(String key, HornListener listener) {
        HornGlobals.fetch(key, listener, null);
    }


}
