/*
 * Runs a thread with its own message loop and hands that loop's Looper to other threads. run
 * prepares the Looper, publishes it under the thread's lock and wakes waiters, then loops until
 * quit. getLooper blocks callers until that publication has happened or the thread has died.
 */
package com.sankuai.meituan.mapfoundation.threadcenter;

import android.os.Looper;
import android.os.Process;

import androidx.annotation.WorkerThread;

public final class LooperThread extends Thread {
    public Looper looper;

    public LooperThread(String threadName) {
        super(threadName);
    }

    @WorkerThread
    @Override
    public final void run() {
        Process.myTid();
        Looper.prepare();
        // Publishing under the same lock that getLooper waits on, with notifyAll, ensures a
        // waiting caller sees the assigned looper.
        synchronized (this) {
            looper = Looper.myLooper();
            this.notifyAll();
        }
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        Looper.loop();
    }

    public final Looper getLooper() {
        // Before start() the thread is not alive, so this returns null rather than waiting.
        if (!isAlive()) {
            return null;
        }
        synchronized (this) {
            // The condition is rechecked after every wakeup, so spurious wakeups and interrupts
            // lead to another wait. Returning on the thread's death can yield null.
            while (isAlive() && looper == null) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    // Keep trying.
                }
            }
        }
        return looper;
    }
}
