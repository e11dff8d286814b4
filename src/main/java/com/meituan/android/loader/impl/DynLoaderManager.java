/*
 * Throttles and dispatches dynamic-library download tasks. loadIfDue accepts a trigger at most
 * once per two-minute window, tracked in the shared static lastTriggerTime under the class lock,
 * and hands a DynDownloadTask to a lazily created single-thread executor, so downloads run one
 * after another. forceLoad zeroes lastTriggerTime before calling loadIfDue, so the window check
 * passes. The Horn config and the loader helper are created on first access and then reused.
 */
package com.meituan.android.loader.impl;

import androidx.annotation.NonNull;

import com.meituan.android.loader.DynLoadCallback;
import com.meituan.android.loader.DynLoaderHelper;
import com.meituan.android.loader.DynLoaderListener;
import com.meituan.android.loader.impl.bean.DynHornConfig;
import com.meituan.android.loader.impl.bean.DynRunParam;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public final class DynLoaderManager {
    public static DynLoaderHelper dynLoader;

    /**
     * Cached by getHornConfig: null until the first call, then filled once from storage.
     */
    public static DynHornConfig hornConfig;

    /**
     * Wall-clock milliseconds of the last accepted trigger; starting at zero makes the first
     * loadIfDue call trigger.
     */
    public static long lastTriggerTime;
    public static ExecutorService executor;

    static {
        Collections.synchronizedSet(new HashSet<String>());
    }

    public static final Set<String> loadingSet = Collections.synchronizedSet(new HashSet<String>());

    public static boolean debugEnabled = false;

    @Deprecated
    public static int state = -1;

    /**
     * Double-checked locking on DynHornConfig.class. readHornConfig never returns null, so the
     * storage read happens only once.
     */
    public static DynHornConfig getHornConfig() {
        if (hornConfig == null) {
            synchronized (DynHornConfig.class) {
                if (hornConfig == null) {
                    hornConfig = HornConfigReader.readHornConfig();
                }
            }
        }
        return hornConfig;
    }

    @NonNull
    public static DynLoaderHelper getLoader() {
        if (dynLoader == null) {
            dynLoader = new DynLoaderHelper();
        }
        return dynLoader;
    }

    /**
     * 发出触发事件，下载逻辑是串行执行的<br/>
     * 下载逻辑对线程安全
     *
     * @param force    传给下载任务的强制标志
     * @param runParam 运行参数
     */
    public static void loadIfDue(final DynLoaderListener dynLoaderListener,
                                 final DynLoadCallback dynLoadCallback,
                                 final boolean force,
                                 final DynRunParam runParam) {
        /* 步骤1：初始的控制逻辑 */
        boolean trigger;
        synchronized (DynLoaderManager.class) {//锁定class是为了给静态变量加锁
            synchronized (DynLoaderManager.class) {
                long now = System.currentTimeMillis();
                // Example: with the last trigger at 100000 ms, a call at 200000 ms gives 100000 <
                // 120000 and is skipped, while a call at 220000 ms triggers and moves the mark to
                // 220000.
                if ((now - lastTriggerTime) >= 2 * 60 * 1000L) {
                    lastTriggerTime = now;
                    trigger = true;
                } else {
                    trigger = false;
                }
            }
            /* 步骤2：执行下载任务 */
            if (trigger) {
                if (debugEnabled) {
                    ProcessUtils.getCurrentProcessName();
                }
                // Created inside the class lock, so concurrent triggers cannot build two
                // executors.
                if (executor == null) {
                    executor = Jarvis.newSingleThreadExecutor("Dyn");
                }
                // One worker thread runs the submitted tasks in order, which keeps downloads
                // serial.
                executor.execute(new DynDownloadTask(dynLoaderListener, dynLoadCallback, force, runParam));
            }
        }
    }

    /**
     * 重置触发时间后立即下载
     */
    public static void forceLoad(final DynLoaderListener dynLoaderListener,
                                 final DynLoadCallback dynLoadCallback,
                                 boolean force) {
        synchronized (DynLoaderManager.class) {
            DynLog.logInfo(">>>DynLoaderInit \u5f00\u59cb\u4e0b\u8f7d");
            final DynRunParam runParam = new DynRunParam("UserTrigger");
            //每次都强制走一遍流程
            synchronized (DynLoaderManager.class) {
                // Zero makes now minus lastTriggerTime exceed two minutes, so loadIfDue always
                // submits; the class lock is reentrant, so the nested call does not block.
                DynLoaderManager.lastTriggerTime = 0L;
                DynLoaderManager.loadIfDue(dynLoaderListener, dynLoadCallback, force, runParam);
            }
        }
    }
}
