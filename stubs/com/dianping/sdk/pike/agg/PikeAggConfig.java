/** Stand-in for the maker's Pike aggregate-room SDK: a room client's business id, alias and extras. */
package com.dianping.sdk.pike.agg;

import com.dianping.sdk.pike.PikeConfig;

import java.util.Map;

public final class PikeAggConfig {
    public final PikeConfig config;

    PikeAggConfig(PikeConfig config) {
        this.config = config;
    }

    public static final class Builder {
        private final PikeConfig.Builder builder = new PikeConfig.Builder();

        public Builder bzId(String bzId) {
            builder.bzId = bzId;
            return this;
        }

        public Builder alias(String alias) {
            builder.alias = alias;
            return this;
        }

        public Builder extraInfo(Map<String, String> extraInfo) {
            builder.extraInfo = extraInfo;
            return this;
        }

        public PikeAggConfig build() {
            return new PikeAggConfig(builder.build());
        }
    }
}
