/*
 * HTTP response holding a status code, a result object, headers and a tag in public fields set by
 * the constructor. Only the status code and result are exposed through accessors.
 */
package com.dianping.dataservice.http.impl;

import com.dianping.apache.http.NameValuePair;
import com.dianping.dataservice.ServiceResponse;
import com.dianping.dataservice.http.HttpResponse;

import java.util.List;

/**
 * Http 响应
 */
public class HttpResponseImpl implements HttpResponse, ServiceResponse {

    public Object result;

    public Object tag;

    public int statusCode;

    public List<NameValuePair> headers;

    /**
     * The status code comes first here, although the fields are assigned in a different order.
     */
    public HttpResponseImpl(int statusCode, Object result, List<NameValuePair> headers, Object tag) {
        this.result = result;
        this.tag = tag;
        this.statusCode = statusCode;
        this.headers = headers;
    }

    @Override
    public final int statusCode() {
        return statusCode;
    }

    @Override
    public final Object result() {
        return result;
    }

}
