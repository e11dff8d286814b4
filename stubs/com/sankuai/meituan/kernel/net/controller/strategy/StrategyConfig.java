/** Stand-in for the maker's network controller: the URL patterns whose requests get very high or high priority. */
package com.sankuai.meituan.kernel.net.controller.strategy;

import android.content.Context;

import java.util.List;

public final class StrategyConfig {
    private static volatile StrategyConfig instance;

    public volatile List<String> veryHighUrls;
    public volatile List<String> highUrls;
    public volatile List<Object> rules;

    public static StrategyConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (StrategyConfig.class) {
                if (instance == null) {
                    instance = new StrategyConfig();
                }
            }
        }
        return instance;
    }
}
