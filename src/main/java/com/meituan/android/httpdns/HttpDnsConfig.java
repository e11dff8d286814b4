/*
 * Holds process-wide HTTP DNS settings in a lazily created singleton: the parsed ConfigData
 * (enable flag, host whitelist, retry flag), the time it was last replaced, an app id and a uuid.
 * HornConfigFetcher and HornConfigCallback overwrite config and lastUpdated, while MonitorReporter
 * reads appId and uuid for its metrics.
 */
package com.meituan.android.httpdns;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/*
 * This class load all required config for sdk used
 */

@Deprecated
public final class HttpDnsConfig {
    public static HttpDnsConfig instance;
    public ConfigData config = new ConfigData();
    public long lastUpdated;
    /**
     * Defaults to -1; MonitorReporter passes it to MetricRecorder.
     */
    public int appId = -1;
    public String uuid = "";

    private HttpDnsConfig() {
    }

    /**
     * Checks instance once without a lock and again inside a lock on the class object, creating it
     * only when still null.
     */
    public static HttpDnsConfig getInstance() {
        if (instance == null) {
            synchronized (HttpDnsConfig.class) {
                if (instance == null) {
                    instance = new HttpDnsConfig();
                }
            }
        }
        return instance;
    }

    public final void checkConfig() {
        // Throws NullPointerException if config was set to null.
        Objects.requireNonNull(config);
    }

    @Deprecated
    public static final class ConfigData {

        @SerializedName("enable")
        public boolean enabled = true;
        /**
         * These defaults hold until a parsed config replaces the object; Gson keeps a field's
         * initializer when the JSON lacks its key.
         */
        @SerializedName("whiteList")
        public List<String> whiteList = Arrays
                .asList(
                        "p0.cdn.example",
                        "p1.cdn.example",
                        "img.cdn.example",
                        "s3plus.cdn.example",
                        "layout.cdn.example",
                        "apimobile.api.example",
                        "ddplus.cdn.example",
                        "w.cdn.example",
                        "mrn.cdn.example",
                        "mrn-backup.cdn.example"
                        );
        @SerializedName("retry")
        public boolean retry = true;

    }
}
