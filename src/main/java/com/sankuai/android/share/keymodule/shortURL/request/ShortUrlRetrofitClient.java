/*
 * Holds one shared pair of Retrofit instances, both built on the shared call and converter
 * factories, and turns a long URL into a short-URL request Call. The Call is returned unexecuted,
 * so the caller chooses how to run it and which callback gets the result.
 */
package com.sankuai.android.share.keymodule.shortURL.request;

import android.content.Context;

import com.sankuai.android.share.util.ShareConstants;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.k;

import java.util.HashMap;

/**
 * retrofit工具类，获取长链接转短链接
 */
public final class ShortUrlRetrofitClient {

    public Retrofit mainRetrofit;
    /**
     * Same factories as mainRetrofit; only the base URL differs, and requestShortUrl does not use
     * this instance.
     */
    public Retrofit scanRetrofit;

    public ShortUrlRetrofitClient(final Context context) {
        final com.sankuai.meituan.retrofit2.raw.c_2.a callFactory = CallFactoryHolder.getCallFactory();
        final k.a factory = ConverterFactoryHolder.getConverterFactory();

        mainRetrofit = new Retrofit.Builder()
                .baseUrl("https://i.shortlink.example")
                .callFactory(callFactory)
                .addConverterFactory(factory)
                .build();

        scanRetrofit = new Retrofit.Builder()
                .baseUrl("https://scanq.shortlink.example")
                .callFactory(callFactory)
                .addConverterFactory(factory)
                .build();
    }

    public static volatile ShortUrlRetrofitClient uniqueInstance = null;

    /**
     * The context reaches the constructor only on the first call; later calls return the existing
     * client whatever context they pass.
     */
    public static ShortUrlRetrofitClient getInstance(final Context context) {
        if (uniqueInstance == null) {
            synchronized (ShortUrlRetrofitClient.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new ShortUrlRetrofitClient(context);
                }
            }
        }
        return uniqueInstance;
    }

    public final Call<ShareShortUrlBean> requestShortUrl(final String longUrl) {
        final HashMap<String, Object> params = new HashMap<>();
        // A new requestId is produced on each call and sent in the same map as longUrl.
        params.put("requestId", ShareConstants.getRandomString(6));
        params.put("longUrl", longUrl);
        // create builds the service proxy again on every request; it is not cached.
        return mainRetrofit.create(ShareShortUrlRetrofitService.class).getShareShortUrl(params);
    }

}
