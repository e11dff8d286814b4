/*
 * Runnable that, under the owner queue's lock, moves every pending item into one new batch and
 * hands it to the shared executor, then clears the owner's flush-scheduled flag.
 */
package com.dianping.monitor.impl;

import java.util.LinkedList;

public final class FlushTask implements Runnable {
    public final TaskQueue owner;

    public FlushTask(TaskQueue taskQueue) {
        this.owner = taskQueue;
    }

    @Override // java.lang.Runnable
    public void run() {
        synchronized (this.owner.lock) {
            if (!this.owner.pending.isEmpty()) {
                // The items are copied so pending can be cleared while the batch keeps them.
                LinkedList linkedList = new LinkedList();
                linkedList.addAll(this.owner.pending);
                this.owner.pending.clear();
                TaskQueue.BatchTask batch = this.owner.new BatchTask(linkedList);
                TaskQueue.executor.execute(batch);
            }
        }
        this.owner.flushScheduled.set(false);
    }
}
