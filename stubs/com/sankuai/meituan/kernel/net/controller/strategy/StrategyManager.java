/** Stand-in for the maker's network controller: the registered strategies. */
package com.sankuai.meituan.kernel.net.controller.strategy;

import android.net.Uri;

import java.util.concurrent.CopyOnWriteArraySet;

public final class StrategyManager {
    private static final StrategyManager INSTANCE = new StrategyManager();

    public final CopyOnWriteArraySet<Strategy> strategies = new CopyOnWriteArraySet<>();

    public static StrategyManager getInstance() {
        return INSTANCE;
    }

    /** The page a feature change came from. */
    public static final class UriStrategyParams {
        public final Uri uri;

        public UriStrategyParams(Uri uri) {
            this.uri = uri;
        }
    }
}
