/** Stand-in for the maker's JS bridge request body: the JSON text of a call and when it was made. */
package com.meituan.msi.bean;

public class StringRequestData {
    public final String data;
    public final long timestamp;

    private StringRequestData(Builder builder) {
        this.data = builder.data;
        this.timestamp = builder.timestamp;
    }

    public static class Builder {
        private String data;
        private long timestamp;

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public StringRequestData build() {
            return new StringRequestData(this);
        }
    }
}
