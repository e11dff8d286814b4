/*
 * Builds the shared NV service returned for the "nvdefault" key once, when this class is first
 * initialized, since the JVM runs the static block a single time.
 */
package com.sankuai.meituan.kernel.net.singleton;

import android.app.Application;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.sankuai.meituan.kernel.net.base.NetEnv;
import com.sankuai.meituan.kernel.net.nvnetwork.NvNamedInterceptor;
import com.sankuai.meituan.kernel.net.nvnetwork.UserAgentInterceptor;
import com.sankuai.meituan.kernel.net.utils.NetLogger;

public final class DefaultNetworkServiceHolder {
    public static NVDefaultNetworkService service;

    static {
        NetLogger.log("NVSingleton$DefaultSingletonHolder createInstance()");
        Application application = NetEnv.application;
        NVDefaultNetworkService.Builder builder = new NVDefaultNetworkService.Builder(application)
                .addRxInterceptor(new NvNamedInterceptor("defaultnvnetwork")).enableMock(true);
        // The lab flag and NetEnv.application are read only here. A later change does not alter
        // the service already built.
        if (NetEnv.isLabEnabled()) {
            builder.addRxInterceptor(new UserAgentInterceptor());
        }
        service = builder.build();
    }

    private DefaultNetworkServiceHolder() {

    }
}
