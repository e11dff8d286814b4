/*
 * Runs remote recognition of a bitmap through one lazily created, reusable RemoteRecognizeTask per
 * processor, executed on a shared executor. It is the task's callback, and it forwards each result
 * to the callback from the most recent startRecognize call. release unsubscribes the task's Rx
 * subscription under the lock.
 */
package com.meituan.android.edfu.cardscanner.detector;

import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RemoteRecognizeTask;
import com.meituan.android.edfu.utils.Logger;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.locks.ReentrantLock;

import rx.Subscription;

public final class DetectorProcessor implements RecognizeCallback {

    public int runnerId;

    public RecognizeCallback callback;

    public final ReentrantLock lock;

    public RemoteRecognizeTask task;

    public DetectorProcessor(int runnerId) {
        this.runnerId = runnerId;
        lock = new ReentrantLock();
    }

    @Override
    public final void onRecognized(RecognizeResult result) {
        if (callback != null) {
            callback.onRecognized(result);
        }
    }

    public final void startRecognize(final Bitmap bitmap, final RecognizeCallback callback) {
        // The callback is replaced before the running check, so a call that is rejected below
        // still redirects the running task's result to this callback.
        this.callback = callback;

        // The task is built on the first call and reused afterwards, with this processor as its
        // callback.
        if (task == null) {
            task = new RemoteRecognizeTask(runnerId, this);
        }
        // Only one recognition runs at a time; a second request while one is active is logged and
        // dropped.
        if (task.running) {
            Logger.error("ProcessorImpl", "recognize is already running");
            return;
        }
        task.bitmap = bitmap;
        Jarvis.obtainExecutor().execute(task);
    }

    public final void release() {
        Logger.info("ProcessorImpl", "release");
        // Only release takes the lock, so startRecognize can run alongside it.
        lock.lock();
        if (task != null) {
            Subscription subscription = task.subscription;
            if (subscription != null && !subscription.isUnsubscribed()) {
                task.subscription.unsubscribe();
            }
        }
        lock.unlock();
    }
}
