/*
 * Starts configuration loading: initializes Horn, registers a HornConfigCallback under the
 * httpdns_sdk key so later updates are applied, then reads Horn's cached value for the same key
 * and installs it right away, the same way the callback does.
 */
package com.meituan.android.httpdns;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;

import java.util.HashMap;

public final class HornConfigFetcher implements DnsResolveCallback {
    @Override
    public final void resolveDomain(Context context, String cityId, ResolveOptions options) {
        Horn.init(context);
        HashMap<String, Object> params = new HashMap<>();
        // The city id is sent as the ci parameter only when it is non-null.
        if (cityId != null) {
            params.put("ci", cityId);
        }
        Horn.register("httpdns_sdk", new HornConfigCallback(options), params);
        String config = Horn.accessCache("httpdns_sdk");
        if (!TextUtils.isEmpty(config)) {
            HttpDnsConfig.ConfigData configdata = null;
            try {
                configdata = new Gson().fromJson(config, HttpDnsConfig.ConfigData.class);
            } catch (Throwable ignored) {

            }

            // Unlike HornConfigCallback, this cached path applies the config whether or not
            // options is null.
            if (configdata != null) {
                HttpDnsConfig config1 = HttpDnsConfig.getInstance();
                config1.config = configdata;
                config1.lastUpdated = System.currentTimeMillis();
            }
        }
    }
}
