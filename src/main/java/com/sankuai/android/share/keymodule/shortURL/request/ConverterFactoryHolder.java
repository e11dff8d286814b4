/*
 * Builds the converter factory once, around a Gson that parses ShareShortUrlBean through
 * ShareShortUrlTypeAdapter, and returns that same object on later calls.
 */
package com.sankuai.android.share.keymodule.shortURL.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sankuai.meituan.retrofit2.k;

/**
 * retrofit Converter
 */
public final class ConverterFactoryHolder {

    public static com.sankuai.meituan.retrofit2.converter.gson.a converterFactory;

    public static k.a getConverterFactory() {
        if (converterFactory == null) {
            synchronized (ConverterFactoryHolder.class) {
                if (converterFactory == null) {
                    final GsonBuilder gsonBuilder = new GsonBuilder();
                    // Without this registration, Gson would map ShareShortUrlBean field by field
                    // through reflection instead of using the custom adapter.
                    gsonBuilder.registerTypeAdapter(ShareShortUrlBean.class, new ShareShortUrlTypeAdapter());
                    final Gson gson = gsonBuilder.create();
                    converterFactory = new com.sankuai.meituan.retrofit2.converter.gson.a(gson);
                }
            }
        }
        return converterFactory;
    }
}
