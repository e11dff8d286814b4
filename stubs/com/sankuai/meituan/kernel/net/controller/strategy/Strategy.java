/** Stand-in for the maker's network controller: a strategy told when the network feature flags it watches change. */
package com.sankuai.meituan.kernel.net.controller.strategy;

public interface Strategy {
    /** The feature flags this strategy watches. */
    int getFeatureType();

    void onFeatureTypeChanged(int oldFeatureType, int newFeatureType, StrategyManager.UriStrategyParams params);
}
