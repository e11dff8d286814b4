/*
 * Runs PrivacyUtil.checkPrivacy() on each request before passing it unchanged down the chain, and
 * can install itself on a network service builder.
 */
package com.meituan.metrics.traffic.shark;

import androidx.annotation.Keep;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.privacy.PrivacyUtil;

import rx.Observable;

@Keep
public class SharkPrivacyInterceptor implements RxInterceptor {
    @Override
    public Observable<Response> intercept(RxInterceptor.Chain chain) {
        Request request = chain.request();
        PrivacyUtil.checkPrivacy();
        return chain.proceed(request);
    }

    /**
     * Only an NVDefaultNetworkService.Builder is handled: it gets this interceptor and then a new
     * SharkCandyInterceptor, in that order. Any other object is ignored.
     */
    public void onWrapper(Object builder) {
        if (builder instanceof NVDefaultNetworkService.Builder) {
            NVDefaultNetworkService.Builder b = (NVDefaultNetworkService.Builder) builder;
            b.addRxInterceptor(this);
            b.addRxInterceptor(new SharkCandyInterceptor());
        }
    }
}
