/*
 * Passes a pipeline error to the subscriber unless the subscriber has unsubscribed or the current
 * thread is interrupted. The task is released in every case.
 */
package com.dianping.nvnetwork;

import rx.Subscriber;
import rx.functions.Action1;

public final class ErrorForwarder implements Action1<Throwable> {
    public final HttpRequestTask task;
    public final Subscriber subscriber;

    public ErrorForwarder(HttpRequestTask task, Subscriber subscriber) {
        this.task = task;
        this.subscriber = subscriber;
    }

    @Override
    public void call(Throwable throwable) {
        if (!subscriber.isUnsubscribed() && !Thread.currentThread().isInterrupted()) {
            subscriber.onError(throwable);
        }
        HttpRequestTask.release(task);
    }
}
