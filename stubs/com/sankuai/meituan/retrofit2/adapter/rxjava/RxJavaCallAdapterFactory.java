package com.sankuai.meituan.retrofit2.adapter.rxjava;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.CallAdapter;
import com.sankuai.meituan.retrofit2.ConverterUtils;
import com.sankuai.meituan.retrofit2.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Observable;
import rx.Scheduler;

/**
 * Stand-in for the maker's retrofit: adapts service methods that return rx.Observable (RxJava 1).
 * Observable&lt;Response&lt;T&gt;&gt; emits the response; Observable&lt;T&gt; emits the body of a
 * successful response and fails with an IOException otherwise. Each subscription runs a fresh call.
 */
public final class RxJavaCallAdapterFactory extends CallAdapter.Factory {
    private final Scheduler scheduler;

    public RxJavaCallAdapterFactory(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public static RxJavaCallAdapterFactory create() {
        return new RxJavaCallAdapterFactory(null);
    }

    @Override
    public CallAdapter get(Type returnType) {
        if (ConverterUtils.rawType(returnType) != Observable.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("Observable return type must be parameterized");
        }
        Type inner = ConverterUtils.parameterUpperBound(0, (ParameterizedType) returnType);
        final boolean wantsResponse = ConverterUtils.rawType(inner) == Response.class;
        final Type responseType;
        if (wantsResponse) {
            if (!(inner instanceof ParameterizedType)) {
                throw new IllegalStateException("Response must be parameterized");
            }
            responseType = ConverterUtils.parameterUpperBound(0, (ParameterizedType) inner);
        } else {
            responseType = inner;
        }
        return new CallAdapter<Observable<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public <R> Observable<?> adapt(final Call<R> call) {
                Observable<Response<R>> responses = Observable.fromCallable(() -> call.clone().execute());
                Observable<?> result;
                if (wantsResponse) {
                    result = responses;
                } else {
                    result = responses.flatMap(response -> {
                        if (response.isSuccessful()) {
                            return Observable.just(response.body());
                        }
                        return Observable.<R>error(new IOException("HTTP " + response.code() + " " + response.message()));
                    });
                }
                return scheduler == null ? result : result.subscribeOn(scheduler);
            }
        };
    }
}
