/**
 * Stand-in for the maker's A/B-test SDK: builds the Retrofit for ABTestService from the base URL
 * the host sets; with none set there is no Retrofit (null).
 */
package com.sankuai.meituan.abtestv2;

import com.sankuai.meituan.retrofit2.Retrofit;

public final class RetrofitProvider {
    public static volatile String baseUrl;
    private static volatile Retrofit retrofit;

    private RetrofitProvider() {
    }

    public static Retrofit getRetrofit() {
        if (retrofit == null && baseUrl != null) {
            synchronized (RetrofitProvider.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder().baseUrl(baseUrl).callFactory("defaultokhttp").build();
                }
            }
        }
        return retrofit;
    }
}
