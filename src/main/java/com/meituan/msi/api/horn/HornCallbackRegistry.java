/*
 * Keeps one Horn callback per configuration type and fans each Horn change out to every event
 * dispatcher subscribed to that type.
 */
package com.meituan.msi.api.horn;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.dispather.EventDispatcher;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

public final class HornCallbackRegistry {
    /**
     * double-check 单例模式
     */
    public static volatile HornCallbackRegistry instance;

    /**
     * TypeHornCallback： 记录当前Horn类型type的订阅者，并负责将Horn数据变更推送到对应的业务进程
     */
    public static final class TypeHornCallback implements HornCallback {
        @NonNull
        public String type;

        @GuardedBy("this")
        public WeakHashMap<EventDispatcher, Boolean> subscribers = new WeakHashMap<>();

        public TypeHornCallback(@NonNull String type) {
            this.type = type;
        }

        @Override
        public final void onChanged(boolean isFetchFromCache, String horn) {
            List<EventDispatcher> dispatchers;

            synchronized (this) {
                // Subscribers are copied under the lock and events are sent outside it, so a
                // registration during delivery neither waits on sendEvent nor disturbs the
                // iteration.
                dispatchers = new LinkedList<>(this.subscribers.keySet());
            }

            final OnMSIDefaultHornValueChange changeEvent = new OnMSIDefaultHornValueChange();
            changeEvent.type = this.type;
            changeEvent.content = horn;
            // enable carries Horn's isFetchFromCache flag unchanged.
            changeEvent.enable = isFetchFromCache;

            // 推送给多个业务更新
            for (EventDispatcher dispatcher : dispatchers) {
                dispatcher.sendEvent("default", "onMSIDefaultHornValueChange", changeEvent);
            }
        }
    }

    @GuardedBy("this")
    public final HashMap<String, TypeHornCallback> callbacksByType = new HashMap<>();

    @VisibleForTesting
    public HornCallbackRegistry() {
    }
}
