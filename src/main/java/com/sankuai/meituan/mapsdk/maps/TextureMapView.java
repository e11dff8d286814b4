/*
 * A concrete map view whose only behavior of its own is reporting render type 1 from
 * getMapRenderType. Every constructor forwards its arguments unchanged to the matching
 * AbstractMapView constructor. It also redeclares a deprecated touch-listener setter and a nested
 * listener interface, and the setter still delegates to the superclass.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.meituan.mapsdk.maps.interfaces.DraftDeleteListener;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

public class TextureMapView extends AbstractMapView {
    /**
     * This setter accepts only the nested OnMapTouchListener type and passes it straight to the
     * superclass setter.
     */
    @Deprecated
    public void setOnMapTouchListener(OnMapTouchListener onMapTouchListener) {
        super.setOnMapTouchListener(onMapTouchListener);
    }

    /**
     * Extends DraftDeleteListener and redeclares its onTouch(MotionEvent), so callers have a
     * narrower type to pass to the deprecated setter.
     */
    @Deprecated
    public interface OnMapTouchListener extends DraftDeleteListener {
        @Override
        void onTouch(MotionEvent event);
    }

    @Deprecated
    public TextureMapView(@NonNull Context context) {
        super(context);
    }

    public TextureMapView(@NonNull Context context, int renderType) {
        super(context, renderType);
    }

    public TextureMapView(@NonNull Context context, int renderType, Platform platform) {
        super(context, renderType, platform);
    }

    public TextureMapView(@NonNull Context context, int renderType, Platform platform, String mapKey) {
        super(context, renderType, platform, mapKey);
    }

    public TextureMapView(@NonNull Context context, int renderType, Platform platform, String mapKey, String defaultCityName) {
        super(context, renderType, platform, mapKey, defaultCityName);
    }

    /**
     * This is the constructor form Android uses when it inflates the view from an XML layout with
     * attributes.
     */
    public TextureMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Always returns the constant 1. The renderType that some constructors accept goes to the
     * superclass and does not change this result.
     */
    @Override
    public int getMapRenderType() {
        return 1;
    }
}
