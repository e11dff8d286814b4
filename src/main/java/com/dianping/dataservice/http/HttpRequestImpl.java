/*
 * Mutable HTTP request that keeps the URL, method, body stream, header list and timeout in public
 * fields set by the constructor. Its accessors return those fields directly. openInput hands out
 * the same stream object on every call, so callers share one read position.
 */
package com.dianping.dataservice.http;

import com.dianping.apache.http.NameValuePair;
import com.dianping.dataservice.ServiceRequest;

import java.io.InputStream;
import java.util.List;

/**
 * Http 请求
 */
public class HttpRequestImpl implements HttpRequest, ServiceRequest {

    public String url;
    public String method;
    public InputStream input;
    public List<NameValuePair> headers;
    public long timeout;

    public HttpRequestImpl(String url, String method, InputStream input, List<NameValuePair> headers, long execTimeout) {
        this.url = url;
        this.method = method;
        this.input = input;
        this.headers = headers;
        this.timeout = execTimeout;
    }

    /**
     * Appends to the existing list when there is one, which changes the list the caller passed to
     * the constructor. With no list yet, the given list is adopted by reference. A null argument
     * with an existing list throws from addAll.
     */
    public final void addHeaders(List<NameValuePair> headers) {
        if (this.headers != null) {
            this.headers.addAll(headers);
        } else {
            this.headers = headers;
        }
    }

    public final InputStream openInput() {
        return input;
    }

    @Override
    public final List<NameValuePair> headers() {
        return headers;
    }

    @Override
    public final String method() {
        return method;
    }

    @Override
    public final long timeout() {
        return timeout;
    }

    @Override
    public final String url() {
        return url;
    }

    /**
     * Joins method and URL with a colon, e.g. method POST and URL /path give "POST: /path".
     */
    @Override
    public final String toString() {
        return method + ": " + url;
    }

}
