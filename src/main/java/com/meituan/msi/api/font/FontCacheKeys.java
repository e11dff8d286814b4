/*
 * Holds the font file suffixes, a shared concurrent map and the cache-key rule for a font source.
 */
package com.meituan.msi.api.font;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

public final class FontCacheKeys {

    public static final String[] FONT_SUFFIXES = {".ttf", ".otf"};

    public final ConcurrentHashMap cacheMap = new ConcurrentHashMap();

    public final String getCacheKey(@NonNull String source) {
        // Example: source "a.ttf" becomes key "msi_a.ttf".
        return "msi_" + source;
    }

}
