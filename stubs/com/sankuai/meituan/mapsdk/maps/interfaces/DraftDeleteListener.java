/** Stand-in for the maker's map SDK touch listener interface (this tree's name for it): told of every touch on a map. */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.view.MotionEvent;

public interface DraftDeleteListener {
    void onTouch(MotionEvent event);
}
