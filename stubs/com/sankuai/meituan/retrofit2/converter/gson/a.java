package com.sankuai.meituan.retrofit2.converter.gson;

import com.google.gson.Gson;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.k;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/** Stand-in for the maker's retrofit (shrinker name of the Gson converter factory): hands on to {@link GsonConverterFactory}. */
public final class a extends k.a {
    private final GsonConverterFactory delegate;

    public a(Gson gson) {
        this.delegate = new GsonConverterFactory(gson);
    }

    /** A factory over a default Gson. */
    public static a a() {
        return new a(new Gson());
    }

    @Override
    public k<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                  Annotation[] methodAnnotations, Retrofit retrofit) {
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public k<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return delegate.responseBodyConverter(type, annotations, retrofit);
    }
}
