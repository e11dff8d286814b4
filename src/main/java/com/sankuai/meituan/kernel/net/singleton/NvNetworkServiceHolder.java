/*
 * Builds the shared NV service returned for the "nv" key, once, when this class is first
 * initialized. Interceptors are registered in a fixed order: request id, naming, URL rewrite,
 * default user agent, trace id, signing, security, risk, tunnel setup, error handling and the tail
 * interceptor. UserAgentInterceptor follows them only when the lab flag is on.
 */
package com.sankuai.meituan.kernel.net.singleton;

import android.app.Application;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.sankuai.meituan.kernel.net.base.NetEnv;
import com.sankuai.meituan.kernel.net.nvnetwork.NvErrorInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.SecurityInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.DefaultUserAgentInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.NvNamedInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.NvRequestIdInterceptor;
import com.meituan.android.risk.mapi.interceptors.RiskRequestInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.NvSignInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.NvTailInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.NvTraceIdInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.TunnelInitInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.UrlRewriteInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.UserAgentInterceptor;
import com.sankuai.meituan.kernel.net.utils.NetLogger;

public final class NvNetworkServiceHolder {
    public static NVDefaultNetworkService service;

    static {
        NetLogger.log("NVSingleton$SingletonHolder createInstance()");
        Application application = NetEnv.application;
        // The trace-id interceptor takes NetworkServiceHolder.service, so building this service
        // also initializes NetworkServiceHolder if it is not yet. NetEnv.application must already
        // be set, because it is read once here and passed to the builder and to the security and
        // risk interceptors.
        NVDefaultNetworkService.Builder builder = new NVDefaultNetworkService.Builder(application)
                .addRxInterceptor(new NvRequestIdInterceptor())
                .addRxInterceptor(new NvNamedInterceptor("nvnetwork"))
                .addRxInterceptor(new UrlRewriteInterceptor())
                .addRxInterceptor(new DefaultUserAgentInterceptor())
                .addRxInterceptor(new NvTraceIdInterceptor(NetworkServiceHolder.service, NetEnv.getNetInfo()))
                .addRxInterceptor(new NvSignInterceptor())
                .addRxInterceptor(new SecurityInterceptor(application))
                .addRxInterceptor(new RiskRequestInterceptor(application))
                .addRxInterceptor(new TunnelInitInterceptor())
                .addRxInterceptor(new NvErrorInterceptor())
                .addRxInterceptor(new NvTailInterceptor()).enableMock(true);
        // Added after NvTailInterceptor, so in lab mode it is the last interceptor registered.
        if (NetEnv.isLabEnabled()) {
            builder.addRxInterceptor(new UserAgentInterceptor());
        }
        service = builder.build();
    }

    private NvNetworkServiceHolder() {

    }
}
