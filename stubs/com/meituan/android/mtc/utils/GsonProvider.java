/** Stand-in for the maker's canvas gson holder: one builder and the gson built from it. */
package com.meituan.android.mtc.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonProvider {
    private static final GsonProvider INSTANCE = new GsonProvider();
    public final GsonBuilder builder = new GsonBuilder();
    public volatile Gson gson;

    public static GsonProvider getInstance() {
        return INSTANCE;
    }
}
