/*
 * Helpers for the aggregate Pike code. AggPikeManager uses them to flatten JSON extras into the
 * string map its client config takes and to log. They also fan events out to the per-bizId
 * listener sets that AggPikeApi registers in the manager's shared map.
 */
package com.meituan.msi.pike;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.log.MsiLog;
import com.meituan.msi.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class PikeUtils {

    

    /**
     * Receiver for events fanned out by dispatchToListeners; both arguments are expected to be
     * non-null.
     */
    public interface PikeMessageListener {
        void onMessage(@NonNull String event, @NonNull Object data);
    }

    /**
     * Joins the aliases with "、" and then deletes the trailing separator, so {a, b} gives "a、b"
     * and an empty set leaves the alias part blank. Order follows the set's iteration order.
     */
    public static String buildExistingClientMessage(String bizId, Set<String> collection) {
        StringBuilder alias = new StringBuilder();
        for (String item: collection) {
            alias.append(item).append("、");
        }
        int lastIndex = alias.lastIndexOf("、");
        if(lastIndex != -1) {
            alias.deleteCharAt(lastIndex);
        }

        return "已存在bizId为" + bizId + "，" + "alias为" + alias + "的client，无需重复初始化";
    }

    /**
     * Looks up the listener set for bizId and calls each listener with event and data. A null or
     * empty map, or no set for bizId, delivers nothing.
     */
    public static void dispatchToListeners(final String event, final String bizId, final Map<String, Set<PikeMessageListener>> listeners, final Object data, final boolean isMainThread) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(listeners != null && !listeners.isEmpty()) {
                    Set<PikeMessageListener> collection = listeners.get(bizId);

                    if(collection != null && !collection.isEmpty()) {
                        for (PikeMessageListener listener: collection) {
                            listener.onMessage(event, data);
                        }
                    }
                }
            }
        };
        if(isMainThread) {
            ThreadUtils.SerialExecutor mHandler = null;
            mHandler.executeSerially(runnable);
        } else {
            // With isMainThread false, listeners run synchronously on the calling thread before
            // this method returns. releaseClient depends on this because it removes the set right
            // after dispatching.
            runnable.run();
        }
    }

    public static void logMessage(@NonNull String logTag, @NonNull String message) {
        MsiLog.e(logTag + " " + message);
    }

    /**
     * Each present value becomes a string. Primitives use their plain value (JSON "x" becomes x,
     * the number 3 becomes "3"), while objects, arrays and JSON null are serialized, so {"k":1}
     * stays {"k":1} and null becomes "null". A null extra yields an empty map.
     */
    public static Map<String, String> toStringMap(JsonObject extra) {
        Map<String, String> map = new HashMap<>();

        if(extra != null) {
            for (String key : extra.keySet()) {
                JsonElement value = extra.get(key);

                if(value == null) {
                    continue;
                }

                String jsonString = value.isJsonPrimitive() ? value.getAsString() : value.toString();
                map.put(key, jsonString);
            }
        }
        return map;
    }
}
