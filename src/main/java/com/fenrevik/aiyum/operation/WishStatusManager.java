/*
 * Registry for the whole process that pushes a wish status change for a poi id to weakly held
 * listeners. updateStatus first prunes references whose listener was collected. It then calls each
 * remaining listener that reports itself active. Any exception is logged and swallowed, so one
 * failing listener does not stop the rest.
 */
package com.fenrevik.aiyum.operation;

import android.util.Log;

import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class WishStatusManager {

    public static WishStatusManager instance;

    /**
     * Holds ListenerRef entries, since both loops in updateStatus cast each element to that type.
     */
    public final ArrayList listeners = new ArrayList<>();

    public interface Listener {
        boolean isActive();

        void onStatusUpdate(String poiId, int status);
    }

    public static final class ListenerRef {

        public WeakReference<Listener> reference;

        public ListenerRef(Listener listener) {
            // The weak reference keeps this entry from holding its listener in memory.
            this.reference = new WeakReference<>(listener);
        }

        public final Listener get() {
            return this.reference.get();
        }
    }

    private WishStatusManager() {
    }

    public final void updateStatus(String str, int i) {
        // A null poi id is dropped quietly, before anything is logged.
        if (str == null) {
            return;
        }
        LogHelper.log("WishStatusManager", "开始更新想去状态: poiId=" + str + ", status=" + i);
        // Drop listeners that have been garbage collected
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            if (((ListenerRef) it.next()).get() == null) {
                it.remove();
            }
        }
        Iterator it2 = this.listeners.iterator();
        while (it2.hasNext()) {
            // Read again because a referent can be collected after the pruning pass.
            Listener listener = ((ListenerRef) it2.next()).get();
            if (listener != null) {
                try {
                    if (listener.isActive()) {
                        listener.onStatusUpdate(str, i);
                    }
                } catch (Exception e) {
                    Log.e("WishStatusManager", "更新想去状态失败: " + e.getMessage(), e);
                }
            }
        }
        LogHelper.log("WishStatusManager", "完成更新想去状态");
    }

    public static WishStatusManager getInstance() {
        // Creation happens under the class lock, so concurrent first calls build a single
        // instance.
        synchronized (WishStatusManager.class) {
            if (instance == null) {
                instance = new WishStatusManager();
            }
        }
        return instance;
    }
}
