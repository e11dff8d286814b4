/*
 * Writes privacy_hit into inner once privacyHits has been set to 1, then clears it so only the
 * next built event carries the mark.
 */
package com.meituan.android.common.statistics.innerdatabuilder;

import android.content.Context;

import org.json.JSONObject;

/**
 * 添加 privacy_hit 标记到埋点数据 inner 中，写入后复位。
 */
public final class PrivacyHitBuilder extends InnerDataBuilder{

    public static final class SingletonHolder {
        public static final PrivacyHitBuilder INSTANCE = new PrivacyHitBuilder();

        private SingletonHolder() {
        }
    }

    public int privacyHits = 0;

    @Override
    public final boolean shouldApply() {
        return true;
    }

    @Override
    public final void apply(Context context, JSONObject eventData, JSONObject inner) {
        if (inner == null) return;
        try {
            // Values other than 1 are neither written nor reset, so a count of 2 stays as it is
            // and never reaches inner.
            if (privacyHits == 1) {
                inner.put("privacy_hit", privacyHits);
                privacyHits = 0;
            }
        } catch (Exception e) {
            // empty
        }
    }

}
