/*
 * Bitmap LRU cache whose maxSize is a budget in kilobytes of bitmap memory.
 */
package com.fenrevik.aiyum.feature.emoticon

import android.graphics.Bitmap
import android.util.LruCache

class BitmapLruCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {
    override fun sizeOf(key: String, value: Bitmap): Int {
        return value.byteCount / 1024 // 转换为KB
    }
}
