/** Stand-in for the maker's map SDK ZoomMode: whose zoom scale a map follows. */
package com.sankuai.meituan.mapsdk.maps.interfaces;

public enum ZoomMode {
    MEITUAN, TENCENT, AMAP
}
