/*
 * Gets and caches, per target process, the bridge binder used to call into that process. A cached
 * holder is reused only while its binder is alive; otherwise the entry is evicted. The binder is
 * then fetched again by calling the "binder_invoker" method on the content provider whose
 * authority LogMonitor maps to that process. The map is locked only around reads and writes, not
 * around the provider call, so two threads can both fetch and the later put wins.
 */
package com.android.meituan.multiprocess;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 线程安全的，可以跨进程缓存的获取IIPCBrige的类
 */
public final class BinderCache {

  /**
   * Created lazily by getInstance with double-checked locking on the class.
   */
  public static BinderCache instance;
  public HashMap<String, BinderHolder> binderCache = null;

  private BinderCache() {
    binderCache = new HashMap<>();
  }

  public static BinderCache getInstance() {
    if (instance == null) {
      synchronized (BinderCache.class) {
        if (instance == null) {
          instance = new BinderCache();
        }
      }
    }
    return instance;
  }

  public final IIPCBrige getBinderInvoker(String process) {
    Context context = CommentClickListener.context;
    String cacheKey = null;
    if (!TextUtils.isEmpty(process) && !TextUtils.isEmpty("binder_invoker")) {
      // For example, process "app:web" gives the key "app:web_binder_invoker".
      cacheKey = String.format("%s_%s", process, "binder_invoker");
    }
    IBinder binder = null;
    if (!TextUtils.isEmpty(cacheKey)) {
      synchronized (binderCache) {
        BinderHolder holder = binderCache.get(cacheKey);
        // BinderDeathListener nulls holder.binder when the remote process dies, so dead or cleared
        // holders are removed here and refetched below.
        if (holder != null && holder.binder != null && holder.binder.isBinderAlive()) {
          binder = holder.binder;
        } else {
          if (holder != null) {
            binderCache.remove(cacheKey);
          }
        }
      }
    }
    if (binder == null && !TextUtils.isEmpty(cacheKey)) {
      LogMonitor adapter = LogMonitor.getInstance();
      String auth = null;
      if (!TextUtils.isEmpty(process)) {
        auth = (String) adapter.authorities.get(process);
      }
      // With no authority registered for the process, or no context, nothing is fetched and null
      // is returned.
      if (!TextUtils.isEmpty(auth) && context != null) {
        long time = System.currentTimeMillis();
        HashMap<String, String> result = MultiprocessUtils.mapOf(
            "authorities", auth, "process", process);
        Bundle bundle = null;
        ContentProviderClient client = null;
        Uri uri = Uri.parse(auth);
        try {
          client = context.getContentResolver()
              .acquireUnstableContentProviderClient(uri);
          if (client != null) {
            bundle = client.call("binder_invoker", null, null);
          } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("extra", "fail to get content provider client: " + uri.toString());
            EventReporter.flushReports();
          }
        } catch (Throwable ex) {
          HashMap<String, String> map = new HashMap<>();
          map.put("extra", "error: " + ex.getMessage() + " when call method: " + "binder_invoker" + "for provider: " + uri.toString());
          EventReporter.flushReports();
        } finally {
          if (client != null) {
            // Released in finally so the client is freed whether the call succeeds, returns null
            // or throws.
            client.release();
          }
        }
        if (bundle != null) {
          // Only a non-null binder found under key "binder" in the reply is cached.
          binder = bundle.getBinder("binder");
          if (binder != null) {
            synchronized (binderCache) {
              BinderHolder holder = new BinderHolder(binder);
              binderCache.put(cacheKey, holder);
            }
          }
        }
        if (binder == null) {
          result.put("result", String.valueOf(false));
        } else {
          result.put("result", String.valueOf(true));
        }
        result.put("time", String.valueOf(System.currentTimeMillis() - time));
        EventReporter.flushReports();
      }
    }
    // asInterface turns the raw binder into the bridge interface.
    return binder == null ? null : IIPCBrige.Stub.asInterface(binder);
  }

  /**
   * Registers a death recipient when constructed; if linkToDeath throws, the holder still keeps
   * the binder, which later fails the isBinderAlive check.
   */
  public static final class BinderHolder {

    public volatile IBinder binder;

    public BinderHolder(IBinder binder) {
      this.binder = binder;
      if (binder != null) {
        try {
          binder.linkToDeath(new BinderDeathListener(this), 0);
        } catch (RemoteException e) {
        }
      }
    }
  }

}
