/*
 * Runs PrivacyUtil.checkPrivacy() before each request, then passes the request unchanged down the
 * chain and returns the downstream response observable.
 */
package com.meituan.metrics.traffic.shark;

import androidx.annotation.Keep;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.privacy.PrivacyUtil;

import rx.Observable;

@Keep
public class SharkCandyInterceptor implements RxInterceptor {
    @Override
    public Observable<Response> intercept(RxInterceptor.Chain chain) {
        Request request = chain.request();
        PrivacyUtil.checkPrivacy();
        return chain.proceed(request);
    }
}
