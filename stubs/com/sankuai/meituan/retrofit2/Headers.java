package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the maker's retrofit: an ordered header list with a builder. */
public final class Headers {
    public final List<Header> headers;

    public Headers(HeadersBuilder builder) {
        this.headers = builder.headers == null ? new ArrayList<Header>() : new ArrayList<>(builder.headers);
    }

    public static Headers of(List<Header> headers) {
        HeadersBuilder builder = new HeadersBuilder();
        if (headers != null) {
            builder.headers.addAll(headers);
        }
        return new Headers(builder);
    }

    /** The map's entries, in its order. */
    public static Headers of(java.util.Map<String, String> headers) {
        HeadersBuilder builder = new HeadersBuilder();
        for (java.util.Map.Entry<String, String> entry : headers.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return new Headers(builder);
    }

    public List<Header> headers() {
        return Collections.unmodifiableList(headers);
    }

    public String get(String name) {
        return HeaderUtils.headerValue(name, headers);
    }

    public HeadersBuilder newBuilder() {
        HeadersBuilder builder = new HeadersBuilder();
        builder.headers.addAll(headers);
        return builder;
    }

    public static final class HeadersBuilder {
        public ArrayList<Header> headers = new ArrayList<>();

        public HeadersBuilder add(String name, String value) {
            headers.add(new Header(name, value));
            return this;
        }

        /** Shrinker name of {@link #add}. */
        public HeadersBuilder a(String name, String value) {
            return add(name, value);
        }

        public HeadersBuilder remove(String name) {
            for (int i = headers.size() - 1; i >= 0; i--) {
                if (headers.get(i).name.equalsIgnoreCase(name)) {
                    headers.remove(i);
                }
            }
            return this;
        }

        /** Shrinker name of {@link #remove}. */
        public HeadersBuilder e(String name) {
            return remove(name);
        }

        public HeadersBuilder set(String name, String value) {
            remove(name);
            return add(name, value);
        }

        public Headers build() {
            return new Headers(this);
        }
    }
}
