/** Stand-in for the maker's risk-verification SDK: the look of the verification pages, from the business config the caller registered. */
package com.meituan.android.yoda.config.ui;

import android.graphics.Color;

import com.meituan.android.yoda.YodaBusinessConfig;

import org.json.JSONObject;

public class UiConfig {
    private static final UiConfig INSTANCE = new UiConfig();

    /** The config last handed to YodaConfirm.registerBusinessUIConfig; null keeps the default look. */
    public volatile YodaBusinessConfig businessConfig;

    public static UiConfig getInstance() {
        return INSTANCE;
    }

    public JSONObject getConfigJson() {
        YodaBusinessConfig config = businessConfig;
        return config == null ? null : config.uiConfig;
    }

    public boolean isDefaultStyle() {
        return getConfigJson() == null;
    }

    public boolean useCustomButton() {
        JSONObject json = getConfigJson();
        return json != null && json.optBoolean("customButton", false);
    }

    public boolean hasThemeColor() {
        return color("themeColor", Integer.MIN_VALUE) != Integer.MIN_VALUE;
    }

    public int getThemeColor() {
        return color("themeColor", Color.BLACK);
    }

    public boolean hasButtonTextColor() {
        return color("buttonTextColor", Integer.MIN_VALUE) != Integer.MIN_VALUE;
    }

    public int getButtonTextColor() {
        return color("buttonTextColor", Color.WHITE);
    }

    public int getTextColor() {
        return color("textColor", Color.BLACK);
    }

    /** Reads a "#rrggbb" colour of the config, or gives the fallback when it is missing or malformed. */
    private int color(String key, int fallback) {
        JSONObject json = getConfigJson();
        String value = json == null ? null : json.optString(key, null);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
