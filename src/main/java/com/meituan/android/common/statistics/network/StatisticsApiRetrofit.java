/*
 * Builds one shared Retrofit instance for statistics requests, using the call factory set through
 * setCallFactory or, if none is set, DefaultCallFactory. The factory is read only in the
 * constructor, which runs when ApiHolder is first used. A factory set after that is not picked up.
 */
package com.meituan.android.common.statistics.network;

import com.meituan.android.common.statistics.base.ValueHolder;
import com.meituan.android.singleton.l;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Retrofit;

/**
 * Retrofit api 实体类
 */
public class StatisticsApiRetrofit {

    // 保存Retrofit对象
    public Retrofit retrofit;
    /**
     * Must be set before ApiHolder.instance is first used to have any effect.
     */
    public static com.sankuai.meituan.retrofit2.raw.c_2.a callFactory;

    public static final class DefaultCallFactory implements com.sankuai.meituan.retrofit2.raw.c_2.a {

        /**
         * Holds the value that l.c returns for "defaultokhttp", which is created only on the first
         * request.
         */
        public static final ValueHolder<com.sankuai.meituan.retrofit2.raw.c_2.a> lazyDelegate =
                new ValueHolder<com.sankuai.meituan.retrofit2.raw.c_2.a>() {
                    @Override
                    public final com.sankuai.meituan.retrofit2.raw.c_2.a create() {
                        return l.c("defaultokhttp");
                    }
                };

        @Override
        public final com.sankuai.meituan.retrofit2.raw.c_2 b(Request request) {
            ValueHolder<com.sankuai.meituan.retrofit2.raw.c_2.a> holder = lazyDelegate;
            // create the shared delegate lazily with double-checked locking
            if (holder.value == null) {
                synchronized (holder) {
                    if (holder.value == null) {
                        holder.value = holder.create();
                    }
                }
            }
            com.sankuai.meituan.retrofit2.raw.c_2.a delegate = holder.value;
            // If the delegate is null, no call is produced and null is returned.
            if (delegate != null) { return delegate.b(request); }
            return null;
        }
    }

    public static void setCallFactory(com.sankuai.meituan.retrofit2.raw.c_2.a callFactory) {
        StatisticsApiRetrofit.callFactory = callFactory;
    }

    private StatisticsApiRetrofit() {
        com.sankuai.meituan.retrofit2.raw.c_2.a configured = callFactory;
        com.sankuai.meituan.retrofit2.raw.c_2.a factory = configured == null ? new DefaultCallFactory() : configured;
        // Responses are parsed by the converter factory from the gson converter package, which is
        // how RealResponse bodies are filled.
        retrofit = new Retrofit.Builder().baseUrl("http://api.mobile.example/").callFactory(factory).addConverterFactory(com.sankuai.meituan.retrofit2.converter.gson.a.a()).build();
    }

    public static final class ApiHolder {
        /**
         * Built once when the holder class loads, so the call factory chosen then is kept for the
         * life of the process.
         */
        public static final StatisticsApiRetrofit instance = new StatisticsApiRetrofit();

        private ApiHolder() {
        }
    }
}
