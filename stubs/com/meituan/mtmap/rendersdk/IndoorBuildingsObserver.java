// a stand-in for the native map renderer's indoor observer: told of the indoor buildings in view (a feature handle)
package com.meituan.mtmap.rendersdk;

public interface IndoorBuildingsObserver {
    void onIndoorBuildings(long handle);
}
