/*
 * Holds per-request settings (priority, timeout, deadline, retry flag and tag) as plain mutable
 * fields. RequestConfigBuilder starts from defaults or from a copy of an existing config, and
 * build makes a new RequestConfig from its current fields.
 */
package com.sankuai.meituan.retrofit2;

public final class RequestConfig {
    /**
     * priority
     */
    public int priority;

    /**
     * timeout ms
     */
    public long timeoutMs;

    /**
     * request deadline ms
     */
    public long deadlineMs;

    /**
     * is request retryable
     */
    public boolean retryable;

    /**
     * request tag
     */
    public String tag;

    public RequestConfig(int priority, long timeoutMs, long deadlineMs, boolean retryable, String tag) {
        this.priority = priority;
        this.timeoutMs = timeoutMs;
        this.deadlineMs = deadlineMs;
        this.retryable = retryable;
        this.tag = tag;
    }

    /**
     * Defaults are priority 1, timeout and deadline -1, not retryable, and a null tag.
     */
    public static final class RequestConfigBuilder {
        /**
         * priority
         */
        public int priority = 1;

        /**
         * timeoutMs
         */
        public long timeoutMs = -1;

        /**
         * request deadline ms
         */
        public long deadlineMs = -1;

        /**
         * retryable
         */
        public boolean retryable = false;

        /**
         * tag
         */
        public String tag;

        public RequestConfigBuilder() {
        }

        /**
         * Copies each field so the builder can change them without touching original; original
         * must not be null.
         */
        public RequestConfigBuilder(RequestConfig original) {
            this.priority = original.priority;
            this.timeoutMs = original.timeoutMs;
            this.deadlineMs = original.deadlineMs;
            this.retryable = original.retryable;
            this.tag = original.tag;
        }

        /**
         * Each call makes a new config, so one builder can produce several, each reflecting the
         * fields at that moment.
         */
        public RequestConfig build() {
            return new RequestConfig(this.priority, this.timeoutMs, this.deadlineMs, this.retryable, this.tag);
        }
    }
}
