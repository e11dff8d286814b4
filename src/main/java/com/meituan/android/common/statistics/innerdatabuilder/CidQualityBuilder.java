/*
 * Moves cid_quality from the top level of the event into inner, keeping any value inner already
 * holds, and removes the top-level key whenever the event is present.
 */
package com.meituan.android.common.statistics.innerdatabuilder;

import android.content.Context;

import org.json.JSONObject;

public final class CidQualityBuilder extends InnerDataBuilder {
    public static final class SingletonHolder {
        public static final CidQualityBuilder INSTANCE = new CidQualityBuilder();

        private SingletonHolder() {
        }
    }

    @Override
    public final boolean shouldApply() {
        return enabled;
    }

    @Override
    public final void apply(Context context, JSONObject eventData, JSONObject inner) {
        if (inner == null) return;
        try {
            if (eventData != null) {
                if (!inner.has("cid_quality")) {
                    // optInt yields 0 when the key is missing or not numeric, so inner receives 0
                    // rather than no entry.
                    inner.put("cid_quality", eventData.optInt("cid_quality"));
                }
                eventData.remove("cid_quality");
            }
        } catch (Exception e) {
            // empty
        }
    }
}
