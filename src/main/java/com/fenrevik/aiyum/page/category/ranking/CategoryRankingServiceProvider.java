/*
 * Function0 singleton that, on each invoke, asks YumNetworkService.createWithLocation for the
 * ranking activity's filter service and returns it cast to that interface.
 */
package com.fenrevik.aiyum.page.category.ranking;

import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import kotlin.jvm.functions.Function0;

public final class CategoryRankingServiceProvider implements Function0 {
    public static final CategoryRankingServiceProvider instance = new CategoryRankingServiceProvider();

    @Override
    public final Object invoke() {
        Object createWithLocation = YumNetworkService.createWithLocation(CategoryRankingActivity.CategoryRankingFilterService.class);
        return (CategoryRankingActivity.CategoryRankingFilterService) createWithLocation;
    }
}
