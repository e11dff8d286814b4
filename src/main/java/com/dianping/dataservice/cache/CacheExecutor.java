/*
 * Narrows the generic exec-with-callback executor contract to HTTP request and response types.
 */
package com.dianping.dataservice.cache;

import com.dianping.dataservice.ServiceExecutor;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.http.HttpResponse;

public interface CacheExecutor extends ServiceExecutor<HttpRequest, HttpResponse> {
}
