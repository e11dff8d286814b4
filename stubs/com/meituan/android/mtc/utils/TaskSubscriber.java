/** Stand-in for the maker's canvas helper: the end of a background task; a failure is logged. */
package com.meituan.android.mtc.utils;

import android.util.Log;

import rx.Subscriber;

public final class TaskSubscriber extends Subscriber<Object> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("MTCRxScheduledExecutor", "background task failed", e);
    }

    @Override
    public void onNext(Object o) {
    }
}
