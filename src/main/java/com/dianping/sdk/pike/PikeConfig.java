/*
 * Holds a business id, alias, extra-info map and executor for a Pike client. The setters are
 * private, so outside code fills the fields through the nested Builder, which copies its public
 * fields in at build time.
 */
package com.dianping.sdk.pike;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

@Keep
public class PikeConfig {
    private String alias;

    private String bzId;

    private ExecutorService executorService;

    private Map<String, String> extraInfo;

    public static final class Builder {
        /**
         * With these defaults, a config built without any assignments has a non-null bzId, alias
         * and extraInfo.
         */
        public String bzId = "";
        public String alias = "";
        public Map<String, String> extraInfo = new HashMap<>();

        public Builder() {
        }

        public PikeConfig build() {
            PikeConfig config = new PikeConfig();
            config.setBzId(bzId);
            config.setAlias(alias);
            // The builder's map is passed by reference, so later edits to builder.extraInfo are
            // visible in the built config.
            config.setExtraInfo(extraInfo);
            // The executor is set to null here, so getExecutorService returns null for any config
            // made by this builder.
            config.setExecutorService(null);
            return config;
        }
    }

    private void setBzId(String bzId) {
        this.bzId = bzId;
    }

    private void setAlias(String alias) {
        this.alias = alias;
    }

    private void setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    private void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public String getBzId() {
        return bzId;
    }

    public String getAlias() {
        return alias;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }
}
