/*
 * Receives Horn config updates and, when an update succeeds with a non-empty payload, replaces the
 * channel-control JSON that ShareHornConfig reads lazily.
 */
package com.sankuai.android.share.common.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.horn.HornCallback;
import com.sankuai.android.share.util.JsonUtils;

public final class ChannelControlCallback implements HornCallback {

    @NonNull
    public static final ChannelControlCallback instance = new ChannelControlCallback();

    @Override
    public final void onChanged(boolean success, String rawString) {
        // A failed or empty update keeps the previous object. Whatever JsonUtils.parseObject
        // returns is stored, and ShareHornConfig reloads from the Horn cache while it is null.
        if (success && !TextUtils.isEmpty(rawString)) {
            ShareHornConfig.channelControl = JsonUtils.parseObject(rawString);
        }
    }
}
