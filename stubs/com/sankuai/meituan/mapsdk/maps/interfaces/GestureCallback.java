// a stand-in for the map SDK's gesture callback: told of each gesture the map's handler passes on
package com.sankuai.meituan.mapsdk.maps.interfaces;

public interface GestureCallback {
    void onDown();

    void onSingleTapUp();

    void onSingleTapConfirmed();

    void onDoubleTap();

    void onScroll();

    void onFling();

    void onLongPress();
}
