/*
 * Swaps a marker overlay's text font. It unregisters the old typeface name, registers the given
 * typeface under a new name built from the current time, and points the overlay's text font
 * property at that name.
 */
package com.sankuai.meituan.mapsdk.core.annotations;

import android.graphics.Typeface;

import com.meituan.mtmap.rendersdk.LocalGlyphRasterizer;

public final class TypefaceUpdater implements Runnable
{
    public final Typeface typeface;
    public final MarkerOverlay style;
    
    public TypefaceUpdater(final MarkerOverlay style, final Typeface typeface) {
        this.style = style;
        this.typeface = typeface;
    }
    
    @Override
    public final void run() {
        LocalGlyphRasterizer.removeTypeface(this.style.typefaceName);
        this.style.typefaceName = new StringBuilder("Typeface_").append(System.currentTimeMillis()).toString();
        LocalGlyphRasterizer.putTypeface(this.style.typefaceName, this.typeface);
        this.style.overlayProperties.put("MapConstant.LayerPropertyFlag_TextFont", this.style.typefaceName);
    }
}
