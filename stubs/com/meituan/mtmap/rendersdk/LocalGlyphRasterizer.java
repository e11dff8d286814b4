// a stand-in for the map engine: no renderer here; the typefaces the engine's text is drawn with, by name
package com.meituan.mtmap.rendersdk;

import android.graphics.Typeface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalGlyphRasterizer {
    public static final Map<String, Typeface> typefaces = new ConcurrentHashMap<>();

    private LocalGlyphRasterizer() {
    }

    public static void putTypeface(String name, Typeface typeface) {
        if (name != null && typeface != null) {
            typefaces.put(name, typeface);
        }
    }

    public static void removeTypeface(String name) {
        if (name != null) {
            typefaces.remove(name);
        }
    }
}
