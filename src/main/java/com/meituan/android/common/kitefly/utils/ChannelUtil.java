/*
 * Reads the channel from Babel's config once and caches it in a static field.
 */
package com.meituan.android.common.kitefly.utils;

import android.text.TextUtils;

import com.meituan.android.common.babel.Babel;

public final class ChannelUtil {
    public static String channelCache;

    public static String getChannel() {
        if (TextUtils.isEmpty(channelCache)) {
            if (Babel.config != null) {
                channelCache = Babel.config.getChannel();
            } else {
                // An empty string counts as unset, so later calls retry once the config exists.
                channelCache = "";
            }
        }
        return channelCache;
    }
}
