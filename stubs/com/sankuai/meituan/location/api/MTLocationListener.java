/** Stand-in for the maker's location SDK: told each location result of a request. */
package com.sankuai.meituan.location.api;

public interface MTLocationListener {
    void onMTLocationChanged(MTLocation location);
}
