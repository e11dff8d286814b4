/*
 * Maps one Retrofit response to an observable. A successful response becomes an observable built
 * from its body through ResponseOnSubscribe. Any other response becomes an error observable that
 * carries an HttpException with the response's status code.
 */
package com.meituan.android.edfu.cardscanner.rx;

import com.sankuai.meituan.retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

public final class ResponseMapper implements Func1<Response<Object>, Observable<Object>> {
    @Override
    public final Observable<Object> call(Response<Object> objectResponse) {
        Response<Object> response = objectResponse;
        if (response.isSuccessful()) {
            return Observable.create(new ResponseOnSubscribe(response.body()));
        }
        HttpException.ErrorBuilder errorBuilder = new HttpException.ErrorBuilder();
        errorBuilder.code = response.code();
        errorBuilder.message = response.message();
        return Observable.error(new HttpException(errorBuilder.code));
    }
}
