/*
 * Delivers send results to callbacks on the Android main thread through one lazily created shared
 * instance. Each result is wrapped in a small runnable that skips a null callback. runOnMain runs
 * it at once when already on the main looper, and otherwise posts it to a handler bound to that
 * looper.
 */
package com.dianping.sdk.pike.service;

import android.os.Handler;
import android.os.Looper;
import com.dianping.sdk.pike.SendCallback;

public final class MainThreadDispatcher {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    public volatile static MainThreadDispatcher instance;

    public static MainThreadDispatcher getInstance() {
        if (instance == null) {
            synchronized (MainThreadDispatcher.class) {
                if (instance == null) {
                    instance = new MainThreadDispatcher();
                }
            }
        }
        return instance;
    }

    public final void runOnMain(Runnable r) {
        // On the main thread the callback fires before notifyFailed or notifySuccess returns. From
        // any other thread it runs later, in the main queue's order.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public final void notifyFailed(SendCallback callback, int code, String error) {
        runOnMain(new FailureRunnable(callback, code, error));
    }

    public final void notifySuccess(SendCallback callback, String msgId) {
        runOnMain(new SuccessRunnable(callback, msgId));
    }

    /**
     * Holds the failure code and message until run, so they reach the callback unchanged on the
     * main thread.
     */
    static final class FailureRunnable implements Runnable {
        private final SendCallback callback;
        private final int code;
        private final String message;

        FailureRunnable(SendCallback callback, int code, String message) {
            this.callback = callback;
            this.code = code;
            this.message = message;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.onFailed(code, message);
            }
        }
    }

    static final class SuccessRunnable implements Runnable {
        private final SendCallback callback;
        private final String result;

        SuccessRunnable(SendCallback callback, String result) {
            this.callback = callback;
            this.result = result;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.onSuccess(result);
            }
        }
    }
}
