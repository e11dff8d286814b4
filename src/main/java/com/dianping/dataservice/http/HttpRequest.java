/*
 * Extends the service request contract with HTTP headers, method and timeout, which
 * HttpRequestImpl returns from its fields.
 */
package com.dianping.dataservice.http;

import com.dianping.apache.http.NameValuePair;
import com.dianping.dataservice.ServiceRequest;

import java.util.List;

/**
 * Http 请求接口
 */
public interface HttpRequest extends ServiceRequest {

    List<NameValuePair> headers();

    String method();

    long timeout();

}
