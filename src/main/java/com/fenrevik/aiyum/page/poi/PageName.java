/*
 * Value object for a page name built from a child page key plus an optional origin strategy
 * suffix; the factory methods pick the key and buildName joins them.
 */
package com.fenrevik.aiyum.page.poi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 页面名称实体。
 */
public final class PageName {

    /** 子页面常量 */
    private static final String CHILD_MAP = "map";
    private static final String CHILD_EXTERNAL_SHARE = "externalShare";
    private static final String CHILD_HOME = "home";

    public final String name;

    public PageName(@NonNull String name) {
        this.name = name;
    }

    /**
     * 构建带 originStrategy 后缀的页面名。
     */
    @NonNull
    public static String buildName(@NonNull String child, @Nullable String originStrategy) {
        // Null and empty strategies both leave the key bare: ("map", "") gives "map", while
        // ("map", "feed") gives "map_feed".
        if (originStrategy == null || originStrategy.isEmpty()) {
            return child;
        }
        return child + "_" + originStrategy;
    }

    /**
     * 地图子页。
     */
    @NonNull
    public static PageName forMap(@Nullable String originStrategy) {
        return new PageName(buildName(CHILD_MAP, originStrategy));
    }

    /**
     * 外部分享子页。
     */
    @NonNull
    public static PageName forExternalShare(@Nullable String originStrategy) {
        return new PageName(buildName(CHILD_EXTERNAL_SHARE, originStrategy));
    }

    /**
     * 首页子页。
     */
    @NonNull
    public static PageName forHome() {
        // The home page never carries a strategy suffix.
        return new PageName(CHILD_HOME);
    }
}
