/*
 * Bitmap cache whose capacity and entry sizes are both counted in kilobytes.
 */
package com.fenrevik.aiyum.page.poi.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * LRU cache of bitmaps, sized in kilobytes.
 */
public final class BitmapLruCache extends LruCache<String, Bitmap> {
    /**
     * Each bitmap costs its byte count divided by 1024, but at least 1, so a 500-byte bitmap still
     * counts as 1 KB.
     */
    @Override
    public final int sizeOf(String key, Bitmap value) {
        return value == null ? 0 : Math.max(1, value.getByteCount() / 1024);
    }
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }
}
