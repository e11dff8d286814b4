package com.dianping.nvnetwork;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the maker's NV network: a request (url, method, headers, body stream, timeout) with
 * a builder. The body is kept as bytes so it can be re-read (openInput) on a retry or a rewrite.
 */
public class Request {
    public static final String GET = "GET";
    public static final String POST = "POST";
    private static final AtomicLong SEQ = new AtomicLong();

    private String url;
    private final String method;
    private final HashMap<String, String> headers;
    private final byte[] body;
    private final int timeout;
    private final Object tag;
    private final String reqId;
    private final boolean isSync;
    private final int samplingRate;
    private final String catCommand;
    private final String ipUrl;
    private final boolean disableLogan;
    private int zip = -1;
    private final Map<String, Object> perfExtraMap = new ConcurrentHashMap<>();
    private volatile int priority;
    private volatile boolean onlyQuic;
    private volatile boolean onlyTcp;
    private volatile boolean failOver;
    private volatile boolean postFailOver;
    private volatile boolean refused;
    private volatile String connectionId;
    private volatile long waitStartTime;
    private volatile long waitEndTime;
    /** Send over HTTP whatever the routing config says. */
    private volatile boolean forceHttpTunnel;
    private final com.dianping.nvnetwork.cache.CacheType defaultCacheType;
    private volatile Map<String, String> catExtendMap;

    protected Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method == null ? GET : builder.method;
        this.headers = builder.headers == null ? new HashMap<String, String>() : new HashMap<>(builder.headers);
        this.body = builder.body;
        this.timeout = builder.timeout;
        this.tag = builder.tag;
        this.reqId = builder.reqId != null ? builder.reqId : "nv-" + SEQ.incrementAndGet();
        this.isSync = builder.isSync;
        this.samplingRate = builder.samplingRate;
        this.catCommand = builder.catCommand;
        this.ipUrl = builder.ipUrl;
        this.disableLogan = builder.disableLogan;
        this.zip = builder.zip;
        this.failOver = builder.failOver;
        this.defaultCacheType = builder.defaultCacheType;
    }

    public com.dianping.nvnetwork.cache.CacheType defaultCacheType() {
        return defaultCacheType;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public HashMap<String, String> headers() {
        return headers;
    }

    /** A fresh stream over the body; null without a body. */
    public InputStream input() {
        return body == null ? null : new ByteArrayInputStream(body);
    }

    public InputStream openInput() {
        return input();
    }

    public byte[] body() {
        return body;
    }

    public int timeout() {
        return timeout;
    }

    public Object tag() {
        return tag;
    }

    public String reqId() {
        return reqId;
    }

    public boolean isSync() {
        return isSync;
    }

    public int samplingRate() {
        return samplingRate;
    }

    public String catCommand() {
        return catCommand;
    }

    /** Extra tags the caller reports with this request's record. */
    public Map<String, String> getCatExtendMap() {
        return catExtendMap;
    }

    public void setCatExtendMap(Map<String, String> map) {
        this.catExtendMap = map;
    }

    public String ipUrl() {
        return ipUrl;
    }

    public boolean disableLogan() {
        return disableLogan;
    }

    public int zip() {
        return zip;
    }

    public boolean isZipSet() {
        return zip != -1;
    }

    public void _internalUpdateUrl(String url) {
        this.url = url;
    }

    public void _internalUpdateZip(int zip) {
        this.zip = zip;
    }

    /** Adds or replaces a header on this request. */
    public void addHeaders(String name, String value) {
        headers.put(name, value);
    }

    /** Adds or replaces several headers on this request. */
    public void addHeaders(Map<String, String> more) {
        headers.putAll(more);
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isOnlyQuic() {
        return onlyQuic;
    }

    public void setIsOnlyQuic(boolean onlyQuic) {
        this.onlyQuic = onlyQuic;
    }

    public boolean isOnlyTcp() {
        return onlyTcp;
    }

    public void setIsOnlyTcp(boolean onlyTcp) {
        this.onlyTcp = onlyTcp;
    }

    public boolean isFailOver() {
        return failOver;
    }

    public void setIsFailOver(boolean failOver) {
        this.failOver = failOver;
    }

    public boolean isPostFailOver() {
        return postFailOver;
    }

    public void setIsPostFailOver(boolean postFailOver) {
        this.postFailOver = postFailOver;
    }

    public boolean isRefused() {
        return refused;
    }

    public void setIsRefused(boolean refused) {
        this.refused = refused;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public long getWaitStartTime() {
        return waitStartTime;
    }

    public void _internalSetWaitStartTime(long time) {
        this.waitStartTime = time;
    }

    public long getWaitEndTime() {
        return waitEndTime;
    }

    public void _internalSetWaitEndTime(long time) {
        this.waitEndTime = time;
    }

    public boolean forceHttpTunnel() {
        return forceHttpTunnel;
    }

    public Map<String, Object> getPerfExtraMap() {
        return perfExtraMap;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return method + " " + url;
    }

    public static class Builder {
        String url;
        String method = GET;
        HashMap<String, String> headers;
        byte[] body;
        int timeout;
        Object tag;
        String reqId;
        boolean isSync;
        int samplingRate;
        String catCommand;
        String ipUrl;
        boolean disableLogan;
        int zip = -1;
        boolean failOver;
        boolean postFailOver;
        int disabledInterceptors;
        String cacheKey;
        javax.net.ssl.HostnameVerifier hostnameVerifier;
        javax.net.ssl.SSLSocketFactory sslSocketFactory;
        final java.util.ArrayList<String> colorTags = new java.util.ArrayList<>();
        com.dianping.nvnetwork.cache.CacheType defaultCacheType = com.dianping.nvnetwork.cache.CacheType.DISABLED;

        public Builder() {
        }

        public Builder(Request request) {
            this.url = request.url;
            this.method = request.method;
            this.headers = new HashMap<>(request.headers);
            this.body = request.body;
            this.timeout = request.timeout;
            this.tag = request.tag;
            this.reqId = request.reqId;
            this.isSync = request.isSync;
            this.samplingRate = request.samplingRate;
            this.catCommand = request.catCommand;
            this.ipUrl = request.ipUrl;
            this.disableLogan = request.disableLogan;
            this.zip = request.zip;
            this.failOver = request.failOver;
            this.defaultCacheType = request.defaultCacheType;
        }

        public Builder defaultCacheType(com.dianping.nvnetwork.cache.CacheType type) {
            this.defaultCacheType = type;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder get() {
            this.method = GET;
            this.body = null;
            return this;
        }

        /** POST with the given body stream (read fully now). */
        public Builder post(InputStream input) {
            this.method = POST;
            return input(input);
        }

        public Builder headers(HashMap<String, String> headers) {
            this.headers = headers == null ? null : new HashMap<>(headers);
            return this;
        }

        public Builder addHeaders(String name, String value) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put(name, value);
            return this;
        }

        public Builder input(InputStream input) {
            if (input == null) {
                this.body = null;
                return this;
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = input.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                this.body = out.toByteArray();
            } catch (IOException e) {
                throw new IllegalArgumentException("unreadable request body", e);
            }
            return this;
        }

        public Builder body(byte[] body) {
            this.body = body;
            return this;
        }

        public Builder isFailOver(boolean failOver) {
            this.failOver = failOver;
            return this;
        }

        /** Appends the parameters to the url's query. */
        public Builder params(Map<String, String> params) {
            if (params != null && url != null) {
                StringBuilder sb = new StringBuilder(url);
                for (Map.Entry<String, String> e : params.entrySet()) {
                    sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(android.net.Uri.encode(e.getKey()))
                            .append('=').append(android.net.Uri.encode(String.valueOf(e.getValue())));
                }
                url = sb.toString();
            }
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder reqId(String reqId) {
            this.reqId = reqId;
            return this;
        }

        public Builder isSync(boolean isSync) {
            this.isSync = isSync;
            return this;
        }

        public Builder samplingRate(int samplingRate) {
            this.samplingRate = samplingRate;
            return this;
        }

        public Builder catCommand(String catCommand) {
            this.catCommand = catCommand;
            return this;
        }

        public Builder ipUrl(String ipUrl) {
            this.ipUrl = ipUrl;
            return this;
        }

        public Builder disableLogan(boolean disableLogan) {
            this.disableLogan = disableLogan;
            return this;
        }

        /** Whether a POST may also fall back to another host. */
        public Builder isPostFailOver(boolean postFailOver) {
            this.postFailOver = postFailOver;
            return this;
        }

        /** The key the response is cached under; null: the url. */
        public Builder cacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        /** TLS settings for this request; null: the defaults. */
        public Builder hostnameVerifier(javax.net.ssl.HostnameVerifier verifier) {
            this.hostnameVerifier = verifier;
            return this;
        }

        public Builder sslSocketFactory(javax.net.ssl.SSLSocketFactory factory) {
            this.sslSocketFactory = factory;
            return this;
        }

        public Builder colorTag(String tag) {
            colorTags.add(tag);
            return this;
        }

        /** Which of the NV service's own interceptors this request skips (a flag set). */
        public Builder disableInterceptors(int flags) {
            this.disabledInterceptors = flags;
            return this;
        }

        public Builder zip(int zip) {
            this.zip = zip;
            return this;
        }

        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
