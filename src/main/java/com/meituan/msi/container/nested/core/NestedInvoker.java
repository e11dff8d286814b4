/*
 * Routes a nested-container invocation by its type string. For "api" the JSON payload becomes a
 * timestamped string request that is invoked through the context; for "event" it becomes a
 * broadcast event that is dispatched. The asynchronous form reports outcomes through the callback.
 * The synchronous form returns the API result string, or null for events, unknown types and
 * exceptions.
 */
package com.meituan.msi.container.nested.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.api.FailCallback;
import com.meituan.msi.api.InvokeContext;
import com.meituan.msi.api.audio.AudioHelper;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.StringRequestData;
import com.meituan.msi.container.nested.api.InvokeParentCallback;
import com.meituan.msi.log.MsiLog;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class NestedInvoker {

    /**
     * The callback must be a InvokeParentCallback, because every branch and the
     * catch cast it. Any other invoke type fails with "type not supported".
     */
    public static void invoke(@NonNull InvokeContext context, @NonNull String invokeType, @NonNull JsonObject data, FailCallback callback, Map map) {
        try {
            if (TextUtils.equals("api", invokeType)) {
                // The callback is handed to the context unchanged, so this branch does not report
                // success itself.
                context.invoke(buildRequest(data), callback);
            } else if (TextUtils.equals("event", invokeType)) {
                if (!data.has("name")) {
                  ((InvokeParentCallback) callback).onFail("name is empty");
                    return;
                }
                // Success is reported only after dispatchEvent returns; an exception from it goes
                // to the catch and becomes a failure.
                context.dispatchEvent(buildEvent(data, map));
                ((InvokeParentCallback) callback).onSuccess(null);
            } else {
              ((InvokeParentCallback) callback).onFail("type not supported");
            }
        } catch (Exception e) {
          ((InvokeParentCallback) callback).onFail("callInvoker error exception = " + e.getMessage());
        }
    }

    public static String invokeSync(InvokeContext context, String invokeType, JsonObject data, Map map) {
      try {
        if (TextUtils.equals("api", invokeType)) {
          return context.invokeSync(buildRequest(data));
        } else if (TextUtils.equals("event", invokeType)) {
          // The name check runs before buildEvent, which reads name without checking it.
          if (!data.has("name")) {
            MsiLog.e("name is empty");
            return null;
          }
          context.dispatchEvent(buildEvent(data, map));
        }
        return null;
      } catch (Exception e) {
        AudioHelper.logException(e, new StringBuilder("callInvokerSync error exception = "));
        return null;
      }
    }
    /**
     * Example: {"name":"tap","scope":null} gives name tap, scope "default", and args null because
     * the key is missing. The map, when given, is attached as inner data.
     */
    public static BroadcastEvent buildEvent(JsonObject eventData, Map map) {
        String eventName = eventData.get("name").getAsString();
        String scope = eventData.has("scope") ? eventData.get("scope").isJsonNull() ? "default" : eventData.get("scope").getAsString() : "default";
        JsonElement args = eventData.get("args");
        BroadcastEvent broadcastEvent = new BroadcastEvent(eventName, scope, args);
        if (map != null) {
            broadcastEvent.setInnerData(map);
        }
        return broadcastEvent;
    }

    public static StringRequestData buildRequest(JsonObject requestData) {
        StringRequestData.Builder builder = new StringRequestData.Builder();
        // A null payload becomes the empty JSON object text, and each request is stamped with the
        // current wall-clock time in milliseconds.
        builder.setData(requestData != null ? requestData.toString() : "{}");
        builder.setTimestamp(System.currentTimeMillis());
        return builder.build();
    }
}
