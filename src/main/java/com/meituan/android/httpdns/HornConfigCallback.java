/*
 * Receives configuration pushes from Horn, parses the JSON into HttpDnsConfig.ConfigData with Gson
 * and installs it in the shared HttpDnsConfig singleton, stamping lastUpdated with the current
 * time.
 */
package com.meituan.android.httpdns;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.HornCallback;

public final class HornConfigCallback implements HornCallback {

    private final DnsResolveCallback.ResolveOptions options;
    public HornConfigCallback(DnsResolveCallback.ResolveOptions options) {
        this.options = options;
    }

    @Override
    public final void onChanged(boolean success, String newConfig) {
        // log config
        HttpDnsLogger.DEFAULT_LOGGER.log("fetchConfig: " + newConfig);
        // A failed fetch, an empty payload or unparsable JSON leaves the current config unchanged;
        // parse errors are swallowed.
        if (success && !TextUtils.isEmpty(newConfig)) {
            HttpDnsConfig.ConfigData configdata = null;
            try {
                configdata = new Gson().fromJson(newConfig, HttpDnsConfig.ConfigData.class);
            } catch (Throwable ignored) {

            }

            // options is checked only for null here; a null options also blocks the update.
            if (options != null && configdata != null) {
                HttpDnsConfig config = HttpDnsConfig.getInstance();
                config.config = configdata;
                config.lastUpdated = System.currentTimeMillis();
            }
        }
    }
}
