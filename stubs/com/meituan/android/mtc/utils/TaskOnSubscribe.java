/** Stand-in for the maker's canvas helper: runs the task it is given when subscribed, then completes. */
package com.meituan.android.mtc.utils;

import rx.Observable;
import rx.Subscriber;

public final class TaskOnSubscribe implements Observable.OnSubscribe<Object> {
    private final Runnable task;

    public TaskOnSubscribe(Runnable task) {
        this.task = task;
    }

    @Override
    public void call(Subscriber<? super Object> subscriber) {
        try {
            if (task != null) {
                task.run();
            }
            subscriber.onNext(null);
            subscriber.onCompleted();
        } catch (Throwable e) {
            subscriber.onError(e);
        }
    }
}
