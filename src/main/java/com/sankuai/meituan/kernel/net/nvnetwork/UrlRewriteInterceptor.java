/*
 * When the lab environment is enabled, enters and leaves the SwitchTestEnv lock, then rebuilds
 * each request with its URL set to replaceUrl, which holds the original URL; otherwise the request
 * passes unchanged.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.kernel.net.base.NetEnv;
import com.sankuai.meituan.switchtestenv.SwitchTestEnv;

import rx.Observable;

public final class UrlRewriteInterceptor implements RxInterceptor {

    public UrlRewriteInterceptor() {
        // The result is not kept; intercept asks NetEnv again on every request.
        NetEnv.isLabEnabled();
    }

    @Override
    public final Observable<Response> intercept(a chain) {
        Request request = chain.request();
        if (NetEnv.isLabEnabled()) {
            String url = request.url();
            String replaceUrl = url;
            // 仅与SwitchTestEnv的锁同步
            synchronized (SwitchTestEnv.class) {
            }
            // A null or empty URL skips the rebuild.
            if (!TextUtils.isEmpty(replaceUrl)) {
                request = request.newBuilder().url(replaceUrl).build();
            }
        }
        return chain.a(request);
    }
}
