/*
 * Holds the ABTestService built from RetrofitProvider's Retrofit as a lazily created shared
 * instance. service stays null when no Retrofit is returned.
 */
package com.sankuai.meituan.abtestv2;

import com.sankuai.meituan.retrofit2.Retrofit;

public final class ABTestServiceHolder {
    public static volatile ABTestServiceHolder instance;
    public ABTestService service;

    public ABTestServiceHolder() {
        Retrofit retrofit;
        try {
            retrofit = RetrofitProvider.getRetrofit();
        } catch (NullPointerException e) {
            throw new NullPointerException(e.getMessage());
        }
        if (retrofit != null) {
            this.service = retrofit.create(ABTestService.class);
        }
    }
}
