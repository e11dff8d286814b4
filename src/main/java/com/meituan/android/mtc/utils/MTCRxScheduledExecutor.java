/*
 * Runs a Runnable through RxJava 1. An Observable built from TaskOnSubscribe is subscribed on the
 * io scheduler and observed on the Android main thread by a TaskSubscriber. runInBackground
 * returns right after subscribing. RunOnScheduler names UI as 0 and IO as 1.
 */
package com.meituan.android.mtc.utils;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class MTCRxScheduledExecutor {
    public static void runInBackground(@Nullable Runnable runnable) {
        TypeCapture execFlag = new TypeCapture<Object>() {
        };
        Scheduler scheduler = Schedulers.io();
        // subscribeOn puts the subscription work on Schedulers.io(), and observeOn moves the
        // subscriber's callbacks to the main thread.
        Observable.create(new TaskOnSubscribe(runnable)).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskSubscriber());
    }

    public interface TaskAction {
        void execute();
    }

    public interface TypeCapture<T> {
    }

    public interface ValueProducer<T> {
        void produce();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RunOnScheduler {
        public static final int IO = 1;
        public static final int UI = 0;
    }
}
