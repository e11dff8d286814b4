/*
 * Defers clipboard copies until the clipboard library is initialized, and tracks each deferred
 * task by the hash code of the Context that asked for it. register builds a ClipboardInitTask,
 * hands it to ClipboardHelper and records it under that context. unregister takes every recorded
 * task for an Activity out of ClipboardHelper.initReadyCallbacks and drops the entry. Both methods
 * are synchronized on the class, so the shared map changes only under that lock.
 */
package com.sankuai.android.share.common.util;

import android.app.Activity;
import android.content.Context;

import com.sankuai.android.share.util.ShareLog;

import java.util.ArrayList;
import java.util.HashMap;

public final class ShareInitRegistry {

    /**
     * Keys are String.valueOf(context.hashCode()), and each value lists that context's tasks in
     * the order they were registered.
     */
    public static final HashMap<String, ArrayList<com.meituan.android.clipboard.ClipboardHelper.InitReadyCallback>>
            callbacksByContext;

    public static abstract class InitListener {
        public void onSuccess() {
        }

        public void onFail() {
        }
    }

    static {
        callbacksByContext = new HashMap<>();
    }

    public static synchronized void register(
            final Context context,
            final String label,
            final String content,
            final String key,
            final InitListener callback) {
        final ClipboardInitTask task = new ClipboardInitTask(callback, label, content, key);
        com.meituan.android.clipboard.ClipboardHelper.registerInitReadyCallback(context, task);
        // A null context still registers the task with ClipboardHelper but is not tracked here, so
        // unregister can never remove that task.
        if (context != null) {
            final String s = String.valueOf(context.hashCode());
            final HashMap<String, ArrayList<com.meituan.android.clipboard.ClipboardHelper.InitReadyCallback>> callbackList =
                    ShareInitRegistry.callbacksByContext;
            ArrayList<com.meituan.android.clipboard.ClipboardHelper.InitReadyCallback> list = null;
            Label_0032:
            {
                // Reuses this context's existing list, or creates and stores an empty one, so
                // repeated calls from one context add up in the same list.
                if ((list = callbackList.get(s)) != null) {
                    break Label_0032;
                }
                final ArrayList<com.meituan.android.clipboard.ClipboardHelper.InitReadyCallback> list2 =
                        (ArrayList<com.meituan.android.clipboard.ClipboardHelper.InitReadyCallback>) new ArrayList();
                callbackList.put(s, (ArrayList) list2);
                list = list2;
            }
            list.add(task);
        }
    }

    public static synchronized void unregister(final Activity activity) {
        if (activity == null) { return; }
        final String key = String.valueOf(activity.hashCode());
        final ArrayList<com.meituan.android.clipboard.ClipboardHelper.InitReadyCallback> list =
                ShareInitRegistry.callbacksByContext.get(key);
        if (list == null) { return; }
        for (final com.meituan.android.clipboard.ClipboardHelper.InitReadyCallback clipboard : list) {
            if (clipboard == null) { continue; }
            ShareLog.log("unregisterInitReadyCallback-\u6ce8\u9500\u521d\u59cb\u5316callback");
            final ArrayList<com.meituan.android.clipboard.ClipboardHelper.InitReadyCallback> list2 =
                    com.meituan.android.clipboard.ClipboardHelper.initReadyCallbacks;
            synchronized (list2) {
                list2.remove(clipboard);
            }
        }
        // Clearing the list and removing the entry means a second unregister for the same Activity
        // finds no list and returns early.
        list.clear();
        ShareInitRegistry.callbacksByContext.remove(key);
    }
}
