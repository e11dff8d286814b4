package com.dianping.nvnetwork;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's NV network: a response. statusCode is the HTTP status, or a negative
 * NV error code when the exchange failed (error then holds the cause).
 */
public class Response {
    private final int statusCode;
    private final byte[] result;
    private final HashMap<String, String> headers;
    private final Object error;
    private final boolean success;
    private final boolean isCache;
    private final long lastCacheTime;
    private final String originalUrl;
    private final int businessCode;
    private volatile Map<String, String> catExtendMap;
    private volatile long timeInterval;
    /** The tunnel and the source the answer came through, and the server's address, where the stack knows them. */
    public int tunnel;
    public int source;
    public String ip;
    /** What a tunnel answer carries: the connection it came over, its timing waterfall and the node score; null over HTTP. */
    public String connectionId;
    public String waterFullInfo;
    public String scoreInfo;

    public Response(a builder) {
        this.statusCode = builder.statusCode != 0 ? builder.statusCode : builder.errorCode;
        this.result = builder.result;
        this.headers = builder.headers;
        this.error = builder.error;
        this.success = builder.success;
        this.isCache = builder.isCache;
        this.lastCacheTime = builder.lastCacheTime;
        this.originalUrl = builder.originalUrl;
        this.businessCode = builder.b;
        this.timeInterval = builder.timeInterval;
    }

    /** How long the exchange took, in milliseconds. */
    public String getConnectionId() {
        return connectionId;
    }

    public String getWaterFullInfo() {
        return waterFullInfo;
    }

    public String scoreInfo() {
        return scoreInfo;
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    public int statusCode() {
        return statusCode;
    }

    public byte[] result() {
        return result;
    }

    public byte[] rawData() {
        return result;
    }

    public HashMap<String, String> headers() {
        return headers;
    }

    public Object error() {
        return error;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isCache() {
        return isCache;
    }

    public long lastCacheTime() {
        return lastCacheTime;
    }

    public String originalUrl() {
        return originalUrl;
    }

    public int businessCode() {
        return businessCode;
    }

    public Map<String, String> getCatExtendMap() {
        return catExtendMap;
    }

    public void setCatExtendMap(Map<String, String> map) {
        this.catExtendMap = map;
    }

    /** How long the exchange took, in ms. */
    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return "Response{statusCode=" + statusCode + ", success=" + success + ", error=" + error + "}";
    }

    /** Builder fields under the shrinker name; b = business code. */
    public static class a {
        public int statusCode;
        public int errorCode;
        public byte[] result;
        public HashMap<String, String> headers;
        public Object error;
        public boolean success;
        public boolean isCache;
        public long lastCacheTime;
        public String originalUrl;
        public int b;
        public long timeInterval;
    }

    public static class Builder extends a {
        public Builder() {
        }

        public Builder(Response response) {
            this.statusCode = response.statusCode;
            this.result = response.result;
            this.headers = response.headers;
            this.error = response.error;
            this.success = response.success;
            this.isCache = response.isCache;
            this.lastCacheTime = response.lastCacheTime;
            this.originalUrl = response.originalUrl;
            this.b = response.businessCode;
        }

        public Builder statusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder result(byte[] result) {
            this.result = result;
            return this;
        }

        public Builder headers(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder error(Object error) {
            this.error = error;
            return this;
        }

        public Builder success(boolean success) {
            this.success = success;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
