/*
 * Broadcasts a LoadingEvent to each registered listener, but only while the weakly held target is
 * still reachable. Once that target has been collected, the next event empties the list instead of
 * delivering it.
 */
package com.meituan.android.common.locate.lifecycle;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 生命周期事件分发器。
 * 负责管理监听器列表，并将加载事件广播给各监听器。
 * 持有对 {@link LifecycleTarget} 的弱引用，当目标被回收时会清理监听器列表。
 */
public final class LifecycleDispatcher extends LifecycleBase {

    /**
     * Dispatch casts each element to LifecycleListener. Copy-on-write iteration lets listeners
     * change during a broadcast without ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    public final WeakReference<LifecycleTarget> owner;

    /**
     * @param owner 生命周期事件的指向目标
     */
    public LifecycleDispatcher(LifecycleTarget owner) {
        this.owner = new WeakReference<>(owner);
    }

    public final void onLifecycleEvent(@NonNull LoadingEvent event) {
        LifecycleTarget life = owner.get();
        CopyOnWriteArrayList s = listeners;
        if (life == null) {
            s.clear();
        } else {
            Iterator<LifecycleListener> it = s.iterator();
            while (it.hasNext()) {
                it.next().onLifecycleEvent(event);
            }

        }
    }
}
