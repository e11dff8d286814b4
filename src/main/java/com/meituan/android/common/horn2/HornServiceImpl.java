/*
 * Implements HornApi as a facade over static HornRuntime state. Fetch methods register a name with
 * a callback or listener through HornRuntime.register, and refresh and updateWithParams use the
 * shared empty callback. Reads go to HornRuntime's local config and storage. Cache fetches and
 * switch changes are queued on the task queue rather than run inline. initialize does global setup
 * once, guarded by HornRuntime.initialized, then registers a RefactorSwitch.
 */
package com.meituan.android.common.horn2;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.horn.ForegroundTracker;
import com.meituan.android.common.horn.ConfigTask;
import com.meituan.android.common.horn.HornApi;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.HornConfigProvider;
import com.meituan.android.common.horn.HornListener;
import com.meituan.android.common.horn.HornMonitor;
import com.meituan.android.common.horn.log.LogNode;
import com.meituan.android.common.horn2.storage.ConfigStorage;
import com.meituan.android.common.horn2.storage.HornLocalStorage;
import com.sankuai.common.utils.ProcessUtils;

import java.io.File;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HornServiceImpl implements HornApi {

  /**
   * This guards the per-instance RefactorSwitch registration, separately from
   * HornRuntime.initialized, which guards global setup.
   */
  public final AtomicBoolean initialized = new AtomicBoolean();

  @Override
  public final void markUpdated(String str) {
    Context context = HornRuntime.appContext;
    // The cache entry is removed only while a network is available. Offline, or with no app
    // context or a null name, the call does nothing.
    if (context != null && str != null && HornUtil.isNetworkAvailable(context)) {
      HornRuntime.storage.removeCache(str);
    }
  }

  @Override
  public final void refresh(String... strArr) {
    Context context = HornRuntime.appContext;
    if (strArr != null) {
      for (String str : strArr) {
        // Each name is registered separately under the HornRuntime class lock, and a null array is
        // ignored.
        synchronized (HornRuntime.class) {
          HornRuntime.register(str, HornRuntime.emptyCallback, null, true);
        }
      }
    }
  }

  @Override
  public final boolean hasConfig(@NonNull String str) {
    // Only checks the task queue's entries map for the name as a key; it doesn't inspect stored
    // config contents.
    return HornRuntime.taskQueue.entries.containsKey(str);
  }

  @Override
  public final void updateWithParams(String str, Map map) {
    Context context = HornRuntime.appContext;
    synchronized (HornRuntime.class) {
      HornRuntime.register(str, HornRuntime.emptyCallback, map, true);
    }
  }

  @Override
  public final void setSwitch(Context context, String str, boolean z) {
    Context context2 = HornRuntime.appContext;
    synchronized (HornRuntime.class) {
      // The ConfigTask is only queued here, not applied. A null context or name drops the request.
      if (context != null && str != null) {
        EventQueueHolder pendingEvents = HornRuntime.taskQueue.taskQueue;
        ConfigTask switchEvent = new ConfigTask(context, str, z);
        pendingEvents.queue.offer(switchEvent);
      }
    }
  }

  @Override
  public final void fetchCache(final String str, final HornCallback listener) {
    // Builds a cache-only HornTask stamped with the elapsed-realtime registration time and
    // enqueues it. Errors are reported instead of thrown. A missing app context, name or listener
    // makes the call a no-op.
    if (HornRuntime.appContext != null && str != null && listener != null) {
      try {
        LogNode cacheFetched = new LogNode(7);
        cacheFetched.type = str;
        cacheFetched.addParam("callback", listener.hashCode());
        HornMonitor.log(cacheFetched.toString());
        HornEntry defaultHornEntry = new HornEntry.DefaultHornEntry(str, listener);
        ErrorReporter errorReporter = HornUtil.logger;
        defaultHornEntry.registerTime = SystemClock.elapsedRealtime();
        HornTask hornTask = new HornTask(defaultHornEntry);
        hornTask.query = "cache";
        hornTask.cacheOnly = true;
        HornRuntime.taskQueue.enqueue(hornTask);
      } catch (Throwable th) {
        HornRuntime.innerErrorLog.reportError(th);
      }
    }
  }

  @Override
  public final void setMock(Context context, boolean z) {
    Context context2 = HornRuntime.appContext;
    if (context != null) {
      HornRuntime.storage.getStorageCenter().setBoolean("isMock", z);
    }
  }

  @Override
  public final String getFilePath(String str) {
    Context context = HornRuntime.appContext;
    LogNode fileQueried = new LogNode(8);
    fileQueried.type = str;
    String configUrl = HornRuntime.getLocalConfig(str);
    boolean z = TextUtils.isEmpty(configUrl);
    String absolutePath = "";
    if (z) {
      fileQueried.addParam("code", 1);
      fileQueried.addParam("info", "url empty, return empty");
      HornMonitor.log(fileQueried.toString());
    } else {
      int code;
      String info = null;
      try {
        // The logged codes are 0 when the file is found, 2 when getFinalBlob returns null, 3 when
        // the file is missing, and 4 on an exception. Code 1 covers an empty URL. Every code
        // except 0 returns an empty string.
        File finalBlob = HornRuntime.storage.getFinalBlob(configUrl, str, false);
        if (finalBlob != null && finalBlob.exists()) {
          absolutePath = finalBlob.getAbsolutePath();
          code = 0;
        } else if (finalBlob == null) {
          info = "download file null";
          code = 2;
        } else {
          info = "download file not exist";
          code = 3;
        }
      } catch (Throwable th) {
        code = 4;
        // If reporting the first error itself throws, the log entry is still written before that
        // second throwable propagates.
        try {
          info = th.toString();
          HornRuntime.innerErrorLog.reportError(th);
        } catch (Throwable th2) {
          fileQueried.addParam("code", code);
          if (info != null) {
            fileQueried.addParam("info", info);
          }
          HornMonitor.log(fileQueried.toString());
          throw th2;
        }
      }
      fileQueried.addParam("code", code);
      if (code == 0) {
        fileQueried.addParam("filePath", absolutePath);
      }
      if (info != null) {
        fileQueried.addParam("info", info);
      }
      HornMonitor.log(fileQueried.toString());
    }
    return absolutePath;
  }

  @Override
  public final void initialize(Context context, HornConfigProvider configProvider) {
    System.out.println("HORN_DEBUG: horn use new logic");
    Context context2 = HornRuntime.appContext;
    // The compareAndSet lets only the first call with a non-null context and provider do global
    // setup, whichever instance makes it.
    if (context != null && configProvider != null && HornRuntime.initialized.compareAndSet(false, true)) {
      LogNode.processName = ProcessUtils.getCurrentProcessName();
      HornRuntime.init(context);
      HornRuntime.hornInstance = configProvider;
      // The latch is released after the provider is stored, so threads returning from await on
      // initLatch see hornInstance set.
      HornRuntime.initLatch.countDown();
      HornConfigProvider currentProvider = HornRuntime.hornInstance;
      HornManager hornManager = HornRuntime.taskQueue;
      Objects.requireNonNull(hornManager);
      Context appContext = HornRuntime.appContext;
      // Foreground tracking is registered only when the app context is an Application, since that
      // class offers lifecycle callbacks.
      if (appContext instanceof Application) {
        Objects.requireNonNull(HornRuntime.getHornInstance());
        ((Application) appContext).registerActivityLifecycleCallbacks(new ForegroundTracker(hornManager));
      }
      ConfigStorage configStorage = hornManager.storage;
      Context storageContext = HornRuntime.appContext;
      ((HornLocalStorage) configStorage).attachContext(storageContext);
      hornManager.workerExecutor.execute(new InitTask(hornManager));
    }
    // Runs even when global setup was skipped, including with a null context or provider, which
    // RefactorSwitch then receives as they are.
    if (this.initialized.compareAndSet(false, true)) {
      new RefactorSwitch(this, context, true).register();
    }
  }

  @Override
  public final void fetchWith(String str, HornCallback listener, Map<String, Object> map) {
    // Callback-based fetch methods pass true as register's last argument, and listener-based ones
    // pass false.
    HornRuntime.register(str, listener, map, true);
  }

  @Override
  public final String accessCache(String str) {
    return HornRuntime.getLocalConfig(str);
  }

  @Override
  public final void fetchWithListener(String str, HornListener listener, Map<String, Object> map) {
    HornRuntime.register(str, listener, map, false);
  }

  @Override
  public final void attachContext(@NonNull Context context) {
    HornRuntime.init(context);
  }

  @Override
  public final void enableDebug(Context context, boolean z) {
    Context context2 = HornRuntime.appContext;
  }

  @Override
  public final void deleteConfig(Context context, String str) {}

  @Override
  public final void resetPending() {
    // Clears HornRuntime.enabled, which startTimer checks, so later startTimer calls don't
    // schedule the minute poll.
    HornRuntime.enabled = false;
  }

  @Override
  public final void fetchCallback(String str, HornCallback listener) {
    HornRuntime.register(str, listener, null, true);
  }

  @Override
  public final void fetchListener(String str, HornListener listener) {
    HornRuntime.register(str, listener, null, false);
  }

}
