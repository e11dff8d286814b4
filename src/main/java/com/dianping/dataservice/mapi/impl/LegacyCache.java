/*
 * Cache executor that never serves anything: every exec call at once reports failure for the
 * request, with a null response, to the given callback.
 */
package com.dianping.dataservice.mapi.impl;

import com.dianping.dataservice.ServiceCallback;
import com.dianping.dataservice.cache.CacheExecutor;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.http.HttpResponse;

@Deprecated
public final class LegacyCache implements CacheExecutor {
    @Override
    public void exec(HttpRequest request, ServiceCallback<HttpRequest, HttpResponse> callback) {
        callback.onFailure(request, null);
    }
}
