/** Stand-in for the maker's map SDK compass listener (shrinker name kept: it has no readable name in the tree). */
package com.sankuai.meituan.mapsdk.maps.business;

public interface a {
    void onCompassAccuracyChange(int accuracyLevel);

    void onCompassChanged(float bearing);
}
