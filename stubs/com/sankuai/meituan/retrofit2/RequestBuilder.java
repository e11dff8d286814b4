package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the maker's retrofit: collects a service call's URL, query, headers and body. */
public final class RequestBuilder {
    private final String method;
    private final okhttp3.HttpUrl baseUrl;
    private String relativeUrl;
    private okhttp3.HttpUrl.Builder urlBuilder;
    private final Request.Builder requestBuilder = new Request.Builder();
    private final List<e0.b_2> parts;
    private RequestBody body;

    public RequestBuilder(String method, okhttp3.HttpUrl baseUrl, String relativeUrl, boolean multipart) {
        this.method = method;
        this.baseUrl = baseUrl;
        this.relativeUrl = relativeUrl;
        this.parts = multipart ? new ArrayList<e0.b_2>() : null;
    }

    public void addPathParam(String name, String value, boolean encoded) {
        if (relativeUrl == null) {
            throw new IllegalStateException("@Path needs a relative URL");
        }
        String v = encoded ? value : okhttp3.HttpUrl.parse("http://h/").newBuilder()
                .addPathSegment(value).build().encodedPath().substring(1);
        relativeUrl = relativeUrl.replace("{" + name + "}", v);
    }

    /** The URL given by a @Url parameter; it must come before any query parameter. */
    public void setRelativeUrl(String url) {
        relativeUrl = url;
        urlBuilder = null;
    }

    private okhttp3.HttpUrl.Builder url() {
        if (urlBuilder == null) {
            okhttp3.HttpUrl resolved = relativeUrl == null ? baseUrl : baseUrl.resolve(relativeUrl);
            if (resolved == null) {
                throw new IllegalArgumentException("Malformed URL. Base: " + baseUrl + ", Relative: " + relativeUrl);
            }
            urlBuilder = resolved.newBuilder();
        }
        return urlBuilder;
    }

    public void addQueryParam(String name, String value, boolean encoded) {
        if (encoded) {
            url().addEncodedQueryParameter(name, value);
        } else {
            url().addQueryParameter(name, value);
        }
    }

    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    public void addPart(e0.b_2 part) {
        parts.add(part);
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }

    public Request build() {
        RequestBody requestBody = body;
        if (parts != null) {
            requestBody = new e0(parts);
        }
        return requestBuilder.url(url().build().toString()).method(method).body(requestBody).build();
    }
}
