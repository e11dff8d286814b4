package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the maker's retrofit: an immutable HTTP request (url, method, headers, body). */
public final class Request {
    private final String url;
    private final String method;
    private final List<Header> headers;
    private final RequestBody body;
    private final Object tag;
    private final RequestConfig config;
    private final int timeout;

    Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = Collections.unmodifiableList(new ArrayList<>(builder.headers));
        this.body = builder.body;
        this.tag = builder.tag;
        this.config = builder.config;
        this.timeout = builder.timeout;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public List<Header> headers() {
        return headers;
    }

    public String header(String name) {
        return HeaderUtils.headerValue(name, headers);
    }

    public RequestBody body() {
        return body;
    }

    public Object tag() {
        return tag;
    }

    public RequestConfig config() {
        return config;
    }

    /** Whole-call timeout in ms; 0 for none, -1 for the client's default. */
    public int timeout() {
        return timeout;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return "Request{method=" + method + ", url=" + url + "}";
    }

    public static final class Builder {
        String url;
        String method = "GET";
        final List<Header> headers = new ArrayList<>();
        RequestBody body;
        Object tag;
        RequestConfig config;
        int timeout = -1;

        public Builder() {
        }

        Builder(Request request) {
            this.url = request.url;
            this.method = request.method;
            this.headers.addAll(request.headers);
            this.body = request.body;
            this.tag = request.tag;
            this.config = request.config;
            this.timeout = request.timeout;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder url(String url) {
            if (url == null) {
                throw new NullPointerException("url == null");
            }
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder config(RequestConfig config) {
            this.config = config;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(new Header(name, value));
            return this;
        }

        /** Replaces every header of this name. */
        public Builder header(String name, String value) {
            removeHeader(name);
            return addHeader(name, value);
        }

        public Builder removeHeader(String name) {
            for (int i = headers.size() - 1; i >= 0; i--) {
                if (headers.get(i).name.equalsIgnoreCase(name)) {
                    headers.remove(i);
                }
            }
            return this;
        }

        public Builder headers(List<Header> list) {
            headers.clear();
            if (list != null) {
                headers.addAll(list);
            }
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
