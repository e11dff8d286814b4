package com.fenrevik.aiyum.page.feed;

/**
 * <p>
 * 数据来源类型
 * 
 * </p>
 */
public enum FeedSourceType {
    /**
     * 个人主页
     */
    OWNER,

    /**
     * POI 详情页
     */
    POI,

    /**
     * 游客模式
     */
    GUEST,

    /**
     * 推荐 Feed
     */
    FEED_SUGGEST,

    /**
     * 收藏 Feed
     */
    FEED_FOLLOWED,

    /**
     * 浏览历史 Feed
     */
    FEED_HISTORY,

    /**
     * 种草 Feed
     */
    FEED_TOPIC;
}
