/** Stand-in for the maker's log-report SDK (kitefly): one report entry, made with Log.Builder. */
package com.meituan.android.common.kitefly;

import java.util.Map;

public class Log {
    public String log;
    public String tag;
    public String details;
    public String raw;
    public String token;
    public String reportChannel;
    public double value;
    public Map<String, Object> optional;
    public boolean lv4Local;
    public boolean generalChannel;
    public boolean newLog;
    public int status;
    public long ts;

    protected Log(Builder builder) {
        log = builder.log;
        tag = builder.tag;
        details = builder.details;
        raw = builder.raw;
        token = builder.token;
        reportChannel = builder.reportChannel;
        value = builder.value;
        optional = builder.optional;
        lv4Local = builder.lv4Local;
        generalChannel = builder.generalChannel;
        newLog = builder.newLog;
        ts = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "Log{tag=" + tag + ", log=" + log + ", value=" + value + ", optional=" + optional + "}";
    }

    public static class Builder {
        String log;
        String tag;
        String details;
        String raw;
        String token;
        String reportChannel;
        double value;
        Map<String, Object> optional;
        boolean lv4Local;
        boolean generalChannel;
        boolean newLog;

        public Builder(String log) {
            this.log = log;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder optional(Map<String, ?> optional) {
            this.optional = (Map<String, Object>) optional;
            return this;
        }

        public Builder details(String details) {
            this.details = details;
            return this;
        }

        public Builder raw(String raw) {
            this.raw = raw;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder reportChannel(String reportChannel) {
            this.reportChannel = reportChannel;
            return this;
        }

        public Builder value(double value) {
            this.value = value;
            return this;
        }

        public Builder lv4LocalStatus(boolean lv4Local) {
            this.lv4Local = lv4Local;
            return this;
        }

        public Builder generalChannelStatus(boolean generalChannel) {
            this.generalChannel = generalChannel;
            return this;
        }

        public Builder newLogStatus(boolean newLog) {
            this.newLog = newLog;
            return this;
        }

        public Log build() {
            return new Log(this);
        }
    }
}
