package com.sankuai.meituan.retrofit2.callfactory.okhttp3;

import okhttp3.OkHttpClient;

/** Stand-in for the maker's retrofit (shrinker name of {@link OkHttpFactory}). */
public final class a extends OkHttpFactory {
    public a(OkHttpClient client) {
        super(client);
    }
}
