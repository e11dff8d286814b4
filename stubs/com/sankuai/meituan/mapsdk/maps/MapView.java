/** Stand-in for the maker's map SDK MapView: the plain map view (see AbstractMapView). */
package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;

import com.sankuai.meituan.mapsdk.maps.model.Platform;

public class MapView extends AbstractMapView {
    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, int renderType) {
        super(context, renderType);
    }

    public MapView(Context context, int renderType, Platform platform) {
        super(context, renderType, platform);
    }

    public MapView(Context context, int renderType, Platform platform, String mapKey) {
        super(context, renderType, platform, mapKey);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
