/*
 * Static lookup table from app key to ParamsFetcher. It is filled once at class load with one
 * entry that maps meituan to MeituanParamsProvider.
 */
package com.meituan.android.mtc.network.base;

import androidx.annotation.NonNull;

import com.meituan.android.mtc.network.base.fetcher.MeituanParamsProvider;
import com.meituan.android.mtc.network.base.fetcher.ParamsFetcher;

import java.util.HashMap;

public final class MTCFetcherRegistry {
    @NonNull
    public static final HashMap<String, ParamsFetcher> fetchers = new HashMap<>();

    static {
        fetchers.put("meituan", new MeituanParamsProvider());
    }
}
