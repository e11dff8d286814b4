package com.dianping.dataservice.http;

import com.dianping.dataservice.ServiceResponse;

/** Stand-in for the maker's data-service SDK: an HTTP reply with its status code. */
public interface HttpResponse extends ServiceResponse {
    int statusCode();
}
