/*
 * Singleton factory that builds the recommended-follow service through
 * YumNetworkService.createWithLocation, producing a new service object on each invoke.
 */
package com.fenrevik.aiyum.page.recommendfollow;

import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import kotlin.jvm.functions.Function0;

/**
 * RecommendFollowServiceProvider 获取推荐关注页面所需网络服务
 *
 */
public final class RecommendFollowServiceProvider implements Function0 {
    public static final RecommendFollowServiceProvider INSTANCE = new RecommendFollowServiceProvider();

    @Override
    public final Object invoke() {
        return YumNetworkService.createWithLocation(RecommendFollowService.class);
    }
}
