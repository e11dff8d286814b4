/*
 * Base of every bridge API. invoke parses the raw parameter into an MTCEvent, stores the caller's
 * callback under that event, then hands it to the subclass's dispatch. The subclass replies
 * through succeedCallback or failCallback, which call the callback and then drop it from the map.
 * When parsing fails, invoke builds a failure event itself and replies at once.
 */
package com.meituan.android.mtc.api.framework;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.meituan.android.mtc.api.framework.callback.BaseCallback;
import com.meituan.android.mtc.api.framework.payload.MTCBaseFailPayload;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;
import com.meituan.android.mtc.log.MTCLogUtils;

import java.util.HashMap;

/**
 * 设计目的：
 * 具备调用-事件分发-回调的能力
 */
public abstract class AbstractApi {
  public String apiName;
  /**
   * Entries are added in invoke and removed after the single reply for that event.
   */
  @NonNull public final HashMap<MTCEvent<?>, BaseCallback> callbacks;
  /**
   * put and remove on callbacks take this lock.
   */
  public final Object lock = new Object(); // 用于同步callbacks

  public AbstractApi(String apiName) {
    this.apiName = apiName;
    this.callbacks = new HashMap<>();
  }

  /**
   * 返回本Api处理的event名称
   */
  @NonNull
  public abstract String[] getEventNames();

  public abstract void dispatch(@NonNull String event, @NonNull MTCEvent<?> in);

  /**
   * Returning null sends invoke down the failure path.
   */
  @Nullable
  public abstract MTCEvent<MTCBasePayload> parseParam(
      @NonNull String event, @NonNull String param);

  public final void invoke(
      @NonNull String event, @NonNull String param, @NonNull BaseCallback callback) {
    // 参数解析
    final MTCEvent<MTCBasePayload> in = parseParam(event, param);

    if (in == null) {
      MTCLogUtils.debug("MTCAbsApi", "actualParseParam failed: event is null");
      String result = "data parse failed, check all parameter format";
      MTCBaseFailPayload payload = new MTCBaseFailPayload(apiName, result);
      // 从原始参数中取出callbackId，取不到时为-1
      int indexOf = param.indexOf("callbackId");
      int callbackId = -1;
      if (indexOf >= 0) {
        String rest = param.substring(indexOf);
        int colon = rest.indexOf(":");
        int comma = rest.indexOf(",");
        int end = comma == -1 ? rest.length() : comma;
        String number = rest.substring(colon + 1, end);
        try {
          callbackId = Integer.parseInt(number);
        } catch (Exception e) {
          MTCLogUtils.warn("MGCNumberUtils", "parseInt failed: " + e.getMessage());
        }
      }
      // The callback is stored under this made-up event so failCallback can find it and then
      // remove it.
      final MTCEvent<MTCBasePayload> now = new MTCEvent<>(event, callbackId, payload, false);
      synchronized (lock) {
        callbacks.put(now, callback);
      }
      failCallback(now, new MTCEvent<MTCBasePayload>(event, now.callbackId, payload, false));
      return;
    }

    synchronized (lock) {
      callbacks.put(in, callback);
    }

    // 统一处理MTCEventName为空的情况
    if (TextUtils.isEmpty(in.event)) {
      // Fills in the event name when the JSON left it out.
      in.event = event;
    }
    dispatch(event, in);
  }

  /**
   * 回调上一层Bridge的成功结果
   *
   * @param out 回调给JavaScript的内容
   */
  public final void succeedCallback(@NonNull MTCEvent<?> now, @NonNull MTCEvent<?> out) {
    // With no callback stored for this event, nothing is called, but the removal still runs.
    final BaseCallback callback = callbacks.get(now);

    if (callback != null) {
      callback.onSuccess(out);
    }

    synchronized (lock) {
      callbacks.remove(now);
    }
  }

  /**
   * 回调上一层Bridge的失败结果
   *
   * @param out 回调给JavaScript的内容
   */
  public final void failCallback(@NonNull MTCEvent<?> now, @NonNull MTCEvent<?> out) {
    final BaseCallback callback = callbacks.get(now);

    if (callback != null) {
      callback.onFailure(out);
    }

    synchronized (lock) {
      callbacks.remove(now);
    }
  }

  @Nullable
  public final MTCEvent<?> parseEvent(@NonNull String param) {
    MTCEvent<?> event = null;
    try {
      // The TypeToken keeps the generic type, so the payload comes back as MTCBasePayload. Bad
      // JSON is caught, and empty input also makes Gson return null.
      event = new Gson().fromJson(param, new EventTypeToken().getType());
    } catch (Exception e) {
      // 解析失败时返回null
    }
    return event;
  }
}
