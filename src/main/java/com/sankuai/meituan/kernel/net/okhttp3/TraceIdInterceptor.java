/*
 * Rewrites each outgoing request before it proceeds. The URL is rebuilt through
 * NetworkServiceImpl.buildUri, a random __reqTraceID query parameter is appended unless the
 * original URL already carries a non-empty one, and a userid header is added when the environment
 * reports a non-zero user id and the request has no non-empty userid header. The rebuilt request,
 * not the original, goes down the chain.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.meituan.kernel.net.base.NetEnvInfo;
import com.sankuai.meituan.kernel.net.impl.NetworkServiceImpl;
import com.sankuai.meituan.kernel.net.singleton.NetSingleton;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class TraceIdInterceptor implements Interceptor {
    public final NetSingleton netSingleton;
    public final NetEnvInfo envInfo;

    public TraceIdInterceptor(NetSingleton netSingleton, NetEnvInfo netEnvInfo) {
        this.netSingleton = netSingleton;
        this.envInfo = netEnvInfo;
    }

    @Override // okhttp3.Interceptor
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newBuilder = request.newBuilder();
        // toASCIIString percent-encodes any non-ASCII characters before android Uri parses the
        // string.
        Uri parse = Uri.parse(request.url().uri().toASCIIString());
        // Requires netSingleton to be a NetworkServiceImpl; any other type throws
        // ClassCastException.
        Uri.Builder uriBuilder = ((NetworkServiceImpl) this.netSingleton).buildUri(parse, request.isHttps());
        if (TextUtils.isEmpty(parse.getQueryParameter("__reqTraceID"))) {
            uriBuilder.appendQueryParameter("__reqTraceID", UUID.randomUUID().toString());
        }
        Request.Builder url = newBuilder.url(uriBuilder.toString());
        // A null envInfo or a user id of 0 means no header is added.
        if (this.envInfo != null && this.envInfo.userId() != 0L && TextUtils.isEmpty(request.header("userid"))) {
            url.addHeader("userid", String.valueOf(this.envInfo.userId()));
        }
        return chain.proceed(url.build());
    }
}
