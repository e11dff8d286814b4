/*
 * Lazily builds one shared Retrofit with double-checked locking and hands out an INetService from
 * it.
 */
package com.meituan.android.common.kitefly.net;

import com.sankuai.meituan.retrofit2.Retrofit;

public final class RetrofitHolder {

    /**
     * Volatile so threads that skip the lock see a fully built instance.
     */
    public static volatile Retrofit retrofit;

    public static INetService getNetService() {
        if (retrofit == null) {
            synchronized (RetrofitHolder.class) {
                if (retrofit == null) {
                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.baseUrl("http://localhost/");
                    builder.callFactory("defaultokhttp");
                    retrofit = builder.build();
                }
            }
        }

        // Runs on every call; only the construction is guarded.
        return retrofit.create(INetService.class);
    }
}
