/*
 * One class serving both as an RxJava function that casts each value to Observable, for use with
 * flatMap, and as a completion callback that does nothing.
 */
package com.meituan.passport.utils;

import com.sankuai.android.share.util.ShareActivityTracker;

import rx.Observable;
import rx.functions.Func1;

public final class ObservableCast implements Func1, ShareActivityTracker.CompletionCallback {
    public static final ObservableCast castFunc = new ObservableCast();
    public static final ObservableCast completeListener = new ObservableCast();

    @Override // rx.functions.Func1
    public final Object call(Object t) {
        // A value that is not an Observable throws ClassCastException.
        return (Observable) t;
    }

    @Override // com.sankuai.android.share.util.ShareActivityTracker.CompletionCallback
    public final void onComplete() {
    }
}
