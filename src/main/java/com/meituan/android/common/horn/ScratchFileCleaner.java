/*
 * Removes from HornStorage the entries for every non-empty key registered in
 * HornRegistry.callbacks, logging before and after with the process name. The whole removal holds
 * the callbacks lock, so cold-startup dispatch, which locks the same map, cannot run between
 * listing the keys and removing them.
 */
package com.meituan.android.common.horn;

import android.text.TextUtils;

import com.sankuai.common.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ScratchFileCleaner implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        HornLog.error("Clear Scratch File" + ProcessUtils.getCurrentProcessName());
        ConcurrentHashMap<String, HornRegistry.CallbackEntry> callbacks = HornRegistry.callbacks;
        try {
            synchronized (callbacks) {
                ArrayList arrayList = new ArrayList();
                for (Map.Entry<String, HornRegistry.CallbackEntry> entry : callbacks.entrySet()) {
                    String key = entry.getKey();
                    // Empty or null keys are skipped, so they never reach removeAll.
                    if (!TextUtils.isEmpty(key)) {
                        arrayList.add(key);
                    }
                }
                HornStorage.getInstance(HornGlobals.appContext).removeAll(arrayList);
            }
        } catch (Throwable t) {
        }
        HornLog.error("Clear Scratch File" + ProcessUtils.getCurrentProcessName());
    }
}
