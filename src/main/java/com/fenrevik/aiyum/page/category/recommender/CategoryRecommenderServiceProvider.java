/*
 * Supplies the category recommender's network service as a Kotlin zero-argument function, so
 * callers can obtain it on demand through the shared singleton INSTANCE.
 */
package com.fenrevik.aiyum.page.category.recommender;

import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import kotlin.jvm.functions.Function0;

public final class CategoryRecommenderServiceProvider implements Function0<Object> {
    public static final CategoryRecommenderServiceProvider INSTANCE = new CategoryRecommenderServiceProvider();

    @Override
    public final Object invoke() {
        int i = CategoryRecommenderIntroActivity.ZERO;
        return YumNetworkService.createWithLocation(CategoryRecommenderIntroActivity.CategoryRecommenderService.class);
    }
}
