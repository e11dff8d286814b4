/*
 * Holds a per-bid length table, filled by parsing a JSON array of objects that each carry a bid
 * and a length.
 */
package com.meituan.android.common.statistics.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VallabLengthConfig {
    @NonNull
    public final Map<String, Long> lengthByBid = Collections.synchronizedMap(new HashMap());

    private VallabLengthConfig() {
    }

    /**
     * Empty input clears the table; otherwise entries are merged in, so bids absent from a new
     * list keep their old lengths, and a parse failure midway keeps the entries already added.
     */
    public final void parseLengthConfig(String str) {
        if (TextUtils.isEmpty(str)) {
            this.lengthByBid.clear();
            return;
        }
        try {
            JSONArray jSONArray = new JSONArray(str);
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i);
                if (optJSONObject != null) {
                    String optString = optJSONObject.optString("bid");
                    if (!TextUtils.isEmpty(optString)) {
                        // A missing or non-numeric length falls back to 10000, e.g. {"bid":"b1"}
                        // stores b1 with 10000; objects without a bid are skipped.
                        this.lengthByBid.put(optString, Long.valueOf(optJSONObject.optLong("length", 10000)));
                    }
                }
            }
        } catch (Exception unused) {
        }
    }

    public static final class VallabLengthConfigHolder {
        public static final VallabLengthConfig instance = new VallabLengthConfig();

        private VallabLengthConfigHolder() {
        }
    }
}
