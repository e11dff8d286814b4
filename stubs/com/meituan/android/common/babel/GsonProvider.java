package com.meituan.android.common.babel;

import com.google.gson.Gson;

/** Stand-in for the maker's babel SDK gson holder: one shared Gson. */
public final class GsonProvider {
    private static final Gson GSON = new Gson();

    private GsonProvider() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
