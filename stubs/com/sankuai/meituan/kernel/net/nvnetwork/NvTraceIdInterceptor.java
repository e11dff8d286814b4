/** Stand-in for the maker's network kernel: the NV twin of the OkHttp trace id step (a __reqTraceID query parameter and the userid header). */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.kernel.net.base.NetEnvInfo;
import com.sankuai.meituan.kernel.net.impl.NetworkServiceImpl;
import com.sankuai.meituan.kernel.net.singleton.NetSingleton;

import java.util.UUID;

import rx.Observable;

public final class NvTraceIdInterceptor implements RxInterceptor {
    public final NetSingleton netSingleton;
    public final NetEnvInfo envInfo;

    public NvTraceIdInterceptor(NetSingleton netSingleton, NetEnvInfo envInfo) {
        this.netSingleton = netSingleton;
        this.envInfo = envInfo;
    }

    @Override
    public Observable<Response> intercept(a chain) {
        Request request = chain.request();
        if (TextUtils.isEmpty(request.url())) {
            return chain.a(request);
        }
        Uri uri = Uri.parse(request.url());
        Uri.Builder uriBuilder = ((NetworkServiceImpl) netSingleton).buildUri(uri, "https".equalsIgnoreCase(uri.getScheme()));
        if (TextUtils.isEmpty(uri.getQueryParameter("__reqTraceID"))) {
            uriBuilder.appendQueryParameter("__reqTraceID", UUID.randomUUID().toString());
        }
        Request.Builder builder = request.newBuilder().url(uriBuilder.toString());
        if (envInfo != null && envInfo.userId() != 0L
                && (request.headers() == null || TextUtils.isEmpty(request.headers().get("userid")))) {
            builder.addHeaders("userid", String.valueOf(envInfo.userId()));
        }
        return chain.a(builder.build());
    }
}
