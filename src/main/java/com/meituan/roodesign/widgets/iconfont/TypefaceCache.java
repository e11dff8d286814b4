/*
 * Process-wide cache of Typefaces read from assets/fonts/<family>.ttf and keyed by family name.
 * The one instance lives in Holder.INSTANCE and does nothing until a caller assigns cache and
 * assets and then sets initialized.
 */
package com.meituan.roodesign.widgets.iconfont;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * TypefaceCache将iconfont字体文件缓存在内存中，避免每次查找字体进行重复的加载操作；
 * 以字体文件的名字作为key，字体对象为value
 */

public final class TypefaceCache {

    public static final class Holder {
        public static TypefaceCache INSTANCE = new TypefaceCache();

        private Holder() {
        }
    }

    private TypefaceCache() {
    }

    public ConcurrentHashMap<String, Typeface> cache = null;

    public AssetManager assets = null;

    public volatile boolean initialized = false;

    /**
     * Returns null before initialization. Otherwise it returns the cached Typeface or a newly
     * created one, and stores the new one only if it is non-null, is not Typeface.DEFAULT and has
     * a non-empty family. For family "icons" the asset path is fonts/icons.ttf.
     */
    public final Typeface loadTypeface(String family) {
        if (!this.initialized) return null;
        Typeface r = family == null ? null : cache.get(family);
        if (r == null) {
            String ttf = "fonts/" + family + ".ttf";
            if (this.initialized)
                try {
                    // A missing or unreadable asset throws a RuntimeException here, which leaves r
                    // null.
                    r = Typeface.createFromAsset(assets, ttf);
                } catch (RuntimeException e) {
                }
            if (r != null && r != Typeface.DEFAULT && this.initialized && !TextUtils.isEmpty(family)) {
                // If another thread already cached this family, the Typeface stored first is kept.
                if (!cache.containsKey(family)) {
                    cache.put(family, r);
                }
            }

        }
        return r;
    }
}
