/*
 * Function0 singleton that, on each invoke, asks YumNetworkService.createWithLocation for an
 * implementation of the category map's ranking filter service.
 */
package com.fenrevik.aiyum.page.category.map;

import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import kotlin.jvm.functions.Function0;

public final class CategoryMapServiceProvider implements Function0 {
    public static final CategoryMapServiceProvider instance = new CategoryMapServiceProvider();

    @Override
    public final Object invoke() {
        // The returned object is cast to the requested interface, so a caller receives the service
        // already typed.
        Object createWithLocation = YumNetworkService.createWithLocation(CategoryMapController.CategoryRankingFilterService.class);
        return (CategoryMapController.CategoryRankingFilterService) createWithLocation;
    }
}
