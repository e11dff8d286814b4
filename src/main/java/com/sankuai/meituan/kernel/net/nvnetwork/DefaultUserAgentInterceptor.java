/*
 * Adds a User-Agent header built by UserAgentProvider and cached in a field, retrying the build on
 * later calls while the cache is still empty; if nothing can be built, the request is passed on
 * unchanged.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.kernel.net.singleton.UserAgentProvider;

import rx.Observable;

public final class DefaultUserAgentInterceptor implements RxInterceptor {

    /**
     * Cached across requests on this instance; stays null or empty until a build yields text.
     */
    public String userAgent = null;

    @Override
    public final Observable<Response> intercept(a chain) {//添加默认的userAgent
        Request originalRequest = chain.request();
        Request request = null;
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = UserAgentProvider.buildUserAgent();
        }
        if (!TextUtils.isEmpty(userAgent)) {
            request = originalRequest.newBuilder().addHeaders("User-Agent", userAgent).build();
        } else {
            request = originalRequest;
        }
        return chain.a(request);
    }
}
