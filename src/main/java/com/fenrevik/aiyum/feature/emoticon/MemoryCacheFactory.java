/*
 * Builds the bitmap LRU cache with a size equal to the JVM's max heap in kilobytes divided by 32,
 * so a 256 MB heap gives 8192.
 */
package com.fenrevik.aiyum.feature.emoticon;

import kotlin.jvm.functions.Function0;

/**
 * 创建表情图片的内存 LRU 缓存，上限为 maxMemory（KB）的 1/32。
 */
public final class MemoryCacheFactory implements Function0 {
    public static final MemoryCacheFactory instance = new MemoryCacheFactory();

    @Override
    public final Object invoke() {
        EmoticonParser parser = EmoticonParser.INSTANCE;
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 32;
        return new BitmapLruCache(maxSize);
    }
}
