/*
 * Applies ResponseMapper to every response in a stream through flatMap, so each response becomes
 * either its body or an HttpException error.
 */
package com.meituan.android.edfu.cardscanner.rx;

import com.sankuai.meituan.retrofit2.Response;

import rx.Observable;

public final class ResponseTransformer implements Observable.Transformer<Response<Object>, Object> {
    @Override
    public final Observable call(Observable observable) {
        return observable.flatMap(new ResponseMapper());
    }
}
