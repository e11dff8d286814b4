/** Stand-in for the maker's passport error action of a converted request: hands the converter's throwable to the subscriber. */
package com.meituan.passport.converter;

import rx.Subscriber;
import rx.functions.Action1;

public final class ConverterErrorAction implements Action1<Throwable> {
    public final ErrorConverter converter;
    public final Subscriber<?> subscriber;

    public ConverterErrorAction(ErrorConverter converter, Subscriber<?> subscriber) {
        this.converter = converter;
        this.subscriber = subscriber;
    }

    @Override
    public void call(Throwable e) {
        subscriber.onError(converter.convert(e));
    }
}
