/*
 * Horn callback that, for a true flag and a non-empty payload, passes the
 * vallab_length_config_list string to the VallabLengthConfig singleton; a missing key gives an
 * empty string, which clears the table.
 */
package com.meituan.android.common.statistics.config;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

import org.json.JSONObject;

public final class VallabLengthCallback implements HornCallback {
    @Override
    public final void onChanged(boolean z, String str) {
        if (z && !TextUtils.isEmpty(str)) {
            VallabLengthConfig vallabLengthConfig = VallabLengthConfig.VallabLengthConfigHolder.instance;
            try {
                vallabLengthConfig.parseLengthConfig(new JSONObject(str).optString("vallab_length_config_list"));
            } catch (Exception unused) {
            }
        }
    }
}
