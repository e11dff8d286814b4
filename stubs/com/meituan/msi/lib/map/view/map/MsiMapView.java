/**
 * Stand-in for the maker's JS bridge map component: the embedded map view. The map engine it
 * draws with is not in this build (see the README: map), so no map view is ever made; the type
 * stands for the view the map calls look up.
 */
package com.meituan.msi.lib.map.view.map;

import android.content.Context;
import android.widget.FrameLayout;

public class MsiMapView extends FrameLayout {
    /** Told once the map has loaded. */
    public interface NativeMapLoadedListener {
        void onNativeMapLoaded();
    }

    /** The call context the map answers its own events through; null until the page binds one. */
    public com.meituan.msi.lib.map.api.MapCallbackContext msiMapContext;

    public MsiMapView(Context context) {
        super(context);
    }

    public com.meituan.msi.lib.map.api.MapCallbackContext getMsiMapContext() {
        return msiMapContext;
    }
}
