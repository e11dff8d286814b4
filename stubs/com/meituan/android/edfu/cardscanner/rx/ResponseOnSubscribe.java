/** Stand-in for the maker's card-scanner SDK: emits one response body to a subscriber, then completes. */
package com.meituan.android.edfu.cardscanner.rx;

import rx.Observable;
import rx.Subscriber;

public final class ResponseOnSubscribe implements Observable.OnSubscribe<Object> {
    public final Object body;

    public ResponseOnSubscribe(Object body) {
        this.body = body;
    }

    @Override
    public void call(Subscriber<? super Object> subscriber) {
        if (subscriber.isUnsubscribed()) {
            return;
        }
        try {
            subscriber.onNext(body);
            subscriber.onCompleted();
        } catch (Throwable t) {
            subscriber.onError(t);
        }
    }
}
