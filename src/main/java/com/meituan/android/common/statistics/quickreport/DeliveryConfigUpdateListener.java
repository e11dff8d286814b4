/*
 * Applies a successful config update's "delivery_config" object to the handler with code 1002. It
 * then deletes the locally cached config file so the fallback loader cannot reapply stale data.
 * Failed or empty updates are ignored and the cache is left in place.
 */
package com.meituan.android.common.statistics.quickreport;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.statistics.config.ConfigListener;
import com.meituan.android.common.statistics.utils.ConfigFileUtil;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

public final class DeliveryConfigUpdateListener implements ConfigListener {
    public final DeliveryConfigHandler deliveryHandler;

    public DeliveryConfigUpdateListener(DeliveryConfigHandler deliveryHandler) {
        this.deliveryHandler = deliveryHandler;
    }

    @Override
    public final void onChanged(boolean success, String configJson) {
        // Nothing is applied or deleted here, so the cached file stays available to the fallback
        // path.
        if (!success || TextUtils.isEmpty(configJson)) {
            return;
        }
        try {
            DeliveryConfigHandler deliveryConfigHandler = this.deliveryHandler;
            Objects.requireNonNull(deliveryConfigHandler);
            // If parsing throws, the catch below skips the deletion, and the cache survives a
            // malformed update.
            deliveryConfigHandler.applyConfig(new JSONObject(configJson).optJSONObject("delivery_config"), 1002);
            Context context = this.deliveryHandler.context;
            if (context == null) {
                return;
            }
            // The freshly applied config supersedes the locally cached copy.
            File configFile = ConfigFileUtil.getConfigFile(context);
            if (configFile == null || !configFile.exists()) {
                return;
            }
            // Only a regular file is deleted. A directory at that path is left alone, and the
            // result of delete is not checked.
            if (configFile.isFile()) {
                configFile.delete();
            }
        } catch (Exception unused) {
        }
    }
}
