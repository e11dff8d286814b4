/*
 * Applies the delivery settings from a config fetch result to the shared DeliveryConfigHandler.
 * When the fetch succeeded with a non-empty payload, the "delivery_config" object of the JSON is
 * applied with code 1001. Otherwise it falls back to the config file stored under the handler's
 * context. That file is read, Base64-decoded, passed through DataDecoder, parsed and applied with
 * code 1000. If the file is missing or empty, nothing is applied.
 */
package com.meituan.android.common.statistics.quickreport;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.android.common.statistics.config.ConfigListener;
import com.meituan.android.common.statistics.utils.ConfigFileUtil;
import com.meituan.android.common.statistics.utils.DataDecoder;
import com.meituan.android.common.statistics.utils.JsonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Objects;

import org.json.JSONObject;

public final class DeliveryConfigCacheLoader implements ConfigListener {
    public final DeliveryConfigHandler deliveryHandler;

    public DeliveryConfigCacheLoader(DeliveryConfigHandler deliveryHandler) {
        this.deliveryHandler = deliveryHandler;
    }

    @Override
    public final void onChanged(boolean success, String configJson) {
        String str;
        if (!success || TextUtils.isEmpty(configJson)) {
            // Fall back to the locally cached config file, if it has content.
            DeliveryConfigHandler deliveryConfigHandler = this.deliveryHandler;
            Context context = deliveryConfigHandler.context;
            boolean z = false;
            if (context != null) {
                File cacheFile = ConfigFileUtil.getConfigFile(context);
                // The length counts as 0 when the file is absent or not a regular file, so only a
                // non-empty cache file triggers the fallback.
                z = (cacheFile != null && cacheFile.exists() && cacheFile.isFile() ? cacheFile.length() : 0L) > 0L;
            }
            if (z) {
                Context context2 = deliveryConfigHandler.context;
                if (context2 != null) {
                    File configFile = ConfigFileUtil.getConfigFile(context2);
                    str = null;
                    if (configFile != null && configFile.exists()) {
                        // readLine strips line terminators, so the stored lines are joined with no
                        // separators before Base64 decoding.
                        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(configFile))) {
                            StringBuilder sb = new StringBuilder();
                            while (true) {
                                String readLine = bufferedReader.readLine();
                                if (readLine == null) {
                                    break;
                                }
                                sb.append(readLine);
                            }
                            str = sb.toString();
                        } catch (Exception unused) {
                            // A read failure leaves str null, which the emptiness check below
                            // turns into an empty string.
                            str = null;
                        }
                    }
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            // Any failure in either decoding step yields an empty string instead
                            // of propagating, so corrupt cache content still reaches applyConfig.
                            str = new String(DataDecoder.decode(Base64.decode(str.getBytes("UTF8"), 0)));
                        } catch (Throwable unused3) {
                            str = "";
                        }
                    } else {
                        str = "";
                    }
                } else {
                    str = null;
                }
                // JsonUtil gets null as the fallback value, so what applyConfig receives for empty
                // or unparsable text depends on that utility.
                deliveryConfigHandler.applyConfig(JsonUtil.parseToJSONObject(str, null), 1000);
                return;
            }
            return;
        }
        try {
            DeliveryConfigHandler deliveryConfigHandler2 = this.deliveryHandler;
            Objects.requireNonNull(deliveryConfigHandler2);
            // optJSONObject returns null when the key is absent. Malformed JSON throws inside this
            // try and is swallowed, so nothing is applied in that case.
            deliveryConfigHandler2.applyConfig(new JSONObject(configJson).optJSONObject("delivery_config"), 1001);
        } catch (Exception unused4) {
        }
    }
}
