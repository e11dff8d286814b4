/*
 * Holds one process-wide Gson built from a single GsonBuilder; getInstance is synchronized, while
 * getGson creates the Gson on its first call and caches it, so builder settings must be applied
 * before that call.
 */
package com.meituan.passport;

import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Lazily created, shared {@link Gson} instance.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class GsonProvider {
    public static GsonProvider instance;
    public Gson gson;
    public final GsonBuilder gsonBuilder = new GsonBuilder();

    private GsonProvider() {
    }

    public static synchronized GsonProvider getInstance() {
        if (instance == null) {
            instance = new GsonProvider();
        }
        return instance;
    }

    public final Gson getGson() {
        if (this.gson == null) {
            this.gson = this.gsonBuilder.create();
        }
        return this.gson;
    }
}
