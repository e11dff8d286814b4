/** Stand-in for the maker's Horn config SDK: the shark push subscriber that re-delivers pushed config keys. */
package com.meituan.android.common.horn2;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn.extra.sharkpush.SharkPushCallback;

public final class SharkPushHandler implements SharkPushCallback {
    public final HornManager manager;
    public final Context context;
    public volatile boolean registered;

    public SharkPushHandler(HornManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onReceive(String bizId, byte[] data) {
        if (data == null) {
            return;
        }
        // The payload names the pushed config keys, comma separated.
        for (String key : new String(data).split(",")) {
            if (!TextUtils.isEmpty(key.trim())) {
                manager.triggerSharkPush(key.trim());
            }
        }
    }

    @Override
    public void onError(String bizId, int code, String msg) {
    }
}
