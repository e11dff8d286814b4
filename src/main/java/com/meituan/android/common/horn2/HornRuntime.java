/*
 * Holds the SDK's process-wide static state: the shared local storage, the HornManager task queue,
 * the application context and the config provider. init stores the application context once, and
 * getLocalConfig returns "" until that has happened. getLocalConfig reads a cached entry from
 * storage and logs one outcome code per call. register logs the registration, registers a
 * HornEntry with the task queue and enqueues a fetch-allowed "register" task. getHornInstance
 * blocks until initLatch is counted down.
 */
package com.meituan.android.common.horn2;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.HornConfigProvider;
import com.meituan.android.common.horn.HornGlobals;
import com.meituan.android.common.horn.HornMonitor;
import com.meituan.android.common.horn.log.LogNode;
import com.meituan.android.common.horn2.storage.CacheEntry;
import com.meituan.android.common.horn2.storage.HornLocalStorage;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HornRuntime {

    /**
     * Starts at one, so getHornInstance waits until a single countDown releases every waiter.
     */
    public static final CountDownLatch initLatch = new CountDownLatch(1);

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    //HornLocalStorage是个全局单例
    public static final HornLocalStorage storage = new HornLocalStorage();

    public static Context appContext;

    public static HornConfigProvider hornInstance;

    public static final HornManager taskQueue = new HornManager(storage);

    public static final ErrorReporter innerErrorLog = new ErrorReporter("InnerHornError", 20);

    //预载空回调
    public static final HornCallback emptyCallback = new HornCallback() {
        @Override
        public void onChanged(boolean enable, String content) {
            // Nothing to do
        }
    };

    /**
     * Volatile so a change made on one thread is seen by readers on other threads.
     */
    public static volatile boolean enabled = true;

    /**
     * Every failure returns "" and logs a code: -1 before init or for a null type, 3 when the
     * storage read throws, 2 for a null sourceTag, 1 for a null customer; 0 logs version, eTag and
     * oldDomain and returns customer.
     */
    public static String getLocalConfig(String type) {
        if (appContext == null || type == null) {
            LogNode log = new LogNode(6);
            log.type = type;
            log.addParam("code", -1);
            log.addParam("info", "horn not init, return empty");
            HornMonitor.log(log.toString());
            return "";
        }
        LogNode log = new LogNode(6);
        log.type = type;
        CacheEntry entry;
        try {
            // Main-thread reads pass mode 2 to getCachedConfig and others pass 0; only successful
            // reads off the main thread also queue an access_cache monitor event.
            boolean mainThread = Looper.getMainLooper() == Looper.myLooper();
            entry = storage.getCachedConfig(type, mainThread ? 2 : 0);
            // 非主线程读取成功时上报缓存访问
            if (entry.sourceTag != null && entry.customer != null && !mainThread) {
                HornEvent event = new HornEvent(entry.key);
                event.stat = "access_cache";
                event.type = "access_cache";
                event.etag = entry.etag;
                event.setVersion(entry.version);
                HornRuntime.taskQueue.reportMonitor(event);
            }
        } catch (Throwable e) {
            // The finally writes the code-3 log even if toString or reportError throws; in that
            // case the throwable propagates instead of "" being returned.
            String error = null;
            try {
                error = e.toString();
                innerErrorLog.reportError(e);
            } finally {
                log.addParam("code", 3);
                if (error != null) {
                    log.addParam("info", error);
                }
                HornMonitor.log(log.toString());
            }
            return "";
        }
        // sourceTag is checked before customer, so an entry missing both is logged with code 2.
        if (entry.sourceTag == null) {
            log.addParam("code", 2);
            log.addParam("info", "token null, return empty");
            HornMonitor.log(log.toString());
            return "";
        }
        if (entry.customer == null) {
            log.addParam("code", 1);
            log.addParam("info", "customer null, return empty");
            HornMonitor.log(log.toString());
            return "";
        }
        log.addParam("code", 0);
        log.addParam("version", entry.version);
        log.addParam("eTag", entry.etag);
        log.addParam("oldDomain", entry.oldDomain);
        HornMonitor.log(log.toString());
        return entry.customer;
    }

    /**
     * 等待初始化完成后返回配置提供者
     */
    @NonNull
    public static HornConfigProvider getHornInstance() {
        try {
            // An interrupt ends the wait early and whatever hornInstance holds at that moment is
            // returned.
            initLatch.await();
        } catch (InterruptedException e) {
        }
        return hornInstance;
    }

    public static void init(@NonNull Context context) {
        // Only the first call takes effect; later calls are ignored, even with a different
        // context.
        if (appContext != null) {
            return;
        }
        // The application context is preferred so the static reference does not keep a
        // shorter-lived Activity; the passed context is kept when getApplicationContext returns
        // null.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        HornGlobals.appContext = context;
        appContext = context;
        LogNode.processName = ProcessUtils.getCurrentProcessName();
    }

    public static synchronized void register(String type, HornCallback callback, Map<String, Object> params, boolean isConf) {
        // A null callback is logged with hash 0; the preload empty callback is flagged with
        // isPreload.
        int callbackHash = callback == null ? 0 : callback.hashCode();
        LogNode logNode = new LogNode(5);
        logNode.type = type;
        logNode.addParam("callback", callbackHash);
        logNode.addParam("isConf", isConf);
        if (callback == HornRuntime.emptyCallback) {
            logNode.addParam("isPreload", Boolean.TRUE);
        }
        if (params != null) {
            logNode.addParam("query", params);
        }
        HornMonitor.log(logNode.toString());
        final HornEntry hornEntry = new HornEntry.DefaultHornEntry(type, callback);
        // elapsedRealtime is monotonic, so the registration time is not affected by wall-clock
        // changes.
        hornEntry.registerTime = SystemClock.elapsedRealtime();
        hornEntry.params = params;
        HornRuntime.taskQueue.registerCallback(hornEntry);
        HornTask task = new HornTask(hornEntry);
        task.query = "register";
        task.fetchAllowed = true;
        HornRuntime.taskQueue.enqueue(task);
    }

}
