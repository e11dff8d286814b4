/*
 * Builds one shared Retrofit client lazily on first use and creates EHNetService instances from
 * it.
 */
package com.sankuai.eh.component.service.network;

import com.sankuai.meituan.retrofit2.Retrofit;

public final class NetworkFactory {
    /**
     * This field is public and writable; getRetrofit builds a client only while it is null.
     */
    public static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://portal.example/eh/")
                    .callFactory("oknv")
                    .build();
        }
        return retrofit;
    }

    public static EHNetService getNetService() {
        return getRetrofit().create(EHNetService.class);
    }
}
