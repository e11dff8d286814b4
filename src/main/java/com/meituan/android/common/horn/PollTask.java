/*
 * Checks each entry in HornScheduler.tasks with isDue. When HornReporter.enabled is false, due
 * keys are gathered and sent as one batch_poll request built by HornBatchBuilder; when it is true,
 * each due entry's listener is called directly with an empty map instead. An entry whose isDue
 * throws counts as not due, and any other failure ends the run quietly.
 */
package com.meituan.android.common.horn;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PollTask implements Runnable {

    public final Context context;

    public PollTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            if (!HornReporter.enabled) {
                Set<String> keys = new HashSet<String>();
                // The tasks map is locked only while collecting keys; the request is built and
                // sent after the lock is released, even when no key is due.
                synchronized (HornScheduler.tasks) {
                    for (Map.Entry<String, HornScheduler.Entry> e : HornScheduler.tasks.entrySet()) {
                        HornScheduler.Entry entry = e.getValue();
                        boolean due;
                        try {
                            due = entry.isDue();
                        } catch (Throwable t) {
                            boolean debug = HornGlobals.debugEnabled;
                            due = false;
                        }
                        if (due) {
                            keys.add(e.getKey());
                        }
                    }
                }
                if (HornGlobals.debugEnabled) {
                    System.out.println("HornDebug>>发送请求 batch_poll " + keys);
                }
                HornReporter.getInstance(context).send(HornBatchBuilder.build(keys, "batch_poll"));
            } else {
                // This loop takes no lock on tasks. Entries without a listener are skipped, and a
                // throwing isDue or listener skips only that entry.
                for (Map.Entry<String, HornScheduler.Entry> e : HornScheduler.tasks.entrySet()) {
                    HornScheduler.Entry entry = e.getValue();
                    try {
                        if (entry.isDue() && entry.listener != null) {
                            entry.listener.onConfigChanged(entry.key, new HashMap<>());
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Throwable t) {
            boolean debug = HornGlobals.debugEnabled;
        }
    }
}
