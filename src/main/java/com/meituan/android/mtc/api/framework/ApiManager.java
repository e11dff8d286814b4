/*
 * Builds one instance of each bridge API for an api id and indexes them by event name. jsInvoke
 * routes JavaScript calls by event. Sync events run on the caller's thread and return the text
 * left in a ResultCallback. Other events run on a single background thread with a JsCallback and
 * return null.
 */
package com.meituan.android.mtc.api.framework;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.mtc.MtcException;
import com.meituan.android.mtc.api.device.SystemInfoApi;
import com.meituan.android.mtc.api.file.FileManagerApi;
import com.meituan.android.mtc.api.framework.callback.BaseCallback;
import com.meituan.android.mtc.api.framework.callback.JsCallback;
import com.meituan.android.mtc.api.framework.callback.ResultCallback;
import com.meituan.android.mtc.api.monitor.CustomMonitorApi;
import com.meituan.android.mtc.api.request.RequestApi;
import com.meituan.android.mtc.api.sendEvent.SendEventApi;
import com.meituan.android.mtc.api.use.UseApi;
import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public final class ApiManager {
  @NonNull public final String apiId;

  /* 注册实例化的AbstractApi */
  @NonNull public final ArrayList<AbstractApi> apis = new ArrayList<>();
  @NonNull public final HashMap<String, AbstractApi> apiByEvent = new HashMap<>();
  @Nullable public final ExecutorService executor;

  public ApiManager(String apiId) {
    this.apiId = apiId;
    // One thread runs async calls one at a time, in the order they were submitted.
    this.executor = Jarvis.newSingleThreadExecutor("MTCAsyncApiThread");
    registerApi(new UseApi(apiId));
    registerApi(new SystemInfoApi(apiId));
    registerApi(new CustomMonitorApi(apiId));
    registerApi(new FileManagerApi(apiId));
    registerApi(new RequestApi(apiId));
    registerApi(new SendEventApi(apiId));
  }

  public final void registerApi(@NonNull AbstractApi api) {
    // An API that declares no event names is not registered.
    if (api.getEventNames().length == 0) {
      return;
    }
    apis.add(api);

    for (String event : api.getEventNames()) {
      if (!TextUtils.isEmpty(event)) {
        // Empty names are skipped, and a later API claiming the same name replaces the earlier
        // one.
        apiByEvent.put(event, api);
      }
    }
  }

  public final String jsInvoke(final String event, final String param) {
    final AbstractApi api = apiByEvent.get(event);
    // Unknown events return null, the same as async calls.
    if (api == null) return null;

    try {
      if (MTCEvent.isSyncEvent(event)) {
        final BaseCallback callback = new ResultCallback(apiId);
        api.invoke(event, param, callback);
        // The result is read as soon as invoke returns, so it is set only if the API replied
        // before returning, as SystemInfoApi does.
        return callback.result;
      } else {
        if (executor != null) {
          executor.submit(
              new Runnable() {
                @Override
                public void run() {
                  api.invoke(event, param, new JsCallback(apiId));
                }
              });
        }
      }
    } catch (Exception e) {
      // Only sync-path errors reach here; an exception inside the submitted task is held by its
      // Future instead.
      throw new MtcException("MTCApiManager.jsInvoke" + " param = " + param + ", exception = " + e);
    }
    return null;
  }
}
