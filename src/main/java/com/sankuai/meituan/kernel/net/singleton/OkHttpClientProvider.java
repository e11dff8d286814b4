/*
 * Resolves named shared OkHttp clients and builds per-caller clients shaped by a BaseCallConfig.
 * getClientByKey only returns holder singletons, each built on its first lookup; createClient
 * makes a new client on every call.
 */
package com.sankuai.meituan.kernel.net.singleton;

import android.app.Application;
import android.util.Log;

import com.meituan.android.risk.mtretrofit.interceptors.RiskSignInterceptor;
import com.sankuai.meituan.kernel.net.BaseCallConfig;
import com.sankuai.meituan.kernel.net.EventSourceInjector;
import com.sankuai.meituan.kernel.net.ExemptRequest;
import com.sankuai.meituan.kernel.net.base.NetEnv;
import com.sankuai.meituan.kernel.net.httpDns.HttpDnsInjector;
import com.sankuai.meituan.kernel.net.okhttp3.OkHeaderInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.OkMockInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.OkNamedInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.OkTailInterceptor;
import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;
import com.sankuai.meituan.kernel.net.utils.NetLogger;
import com.sankuai.meituan.kernel.net.utils.NetworkUtils;

import okhttp3.OkHttpClient;

public final class OkHttpClientProvider {
    /**
     * "okdefault" and "statistics" return the very same client instance. Unknown keys throw
     * IllegalArgumentException.
     */
    public final OkHttpClient getClientByKey(String key) {
        if (key.equals("okdefault")) {
            return OkHttpClients.DefaultClientHolder.client;
        } else if (key.equals("statistics")) {
            return OkHttpClients.DefaultClientHolder.client;
        } else if (key.equals("analyser")) {
            return OkHttpClients.AnalyserClientHolder.client;
        } else if (key.equals("uuid")) {
            return OkHttpClients.UuidClientHolder.client;
        } else if (key.equals("api")) {
            return OkHttpClients.ApiClientHolder.client;
        } else {
            throw new IllegalArgumentException("key: " + key + "not supported");
        }
    }

    public final OkHttpClient createClient(BaseCallConfig baseCallConfig) {
        Application application = NetEnv.application;
        // Starts from a plain builder rather than OkHttpBuilderFactory, so this client keeps
        // OkHttp's default timeouts and has no cookie jar unless the caller sets them.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpDnsInjector.inject(builder, application);
        if (baseCallConfig != null) {
            // A throwing hook is logged and swallowed; whatever it changed before failing stays on
            // the builder.
            try {
                baseCallConfig.onOkHttpBuild(builder);
            } catch (Throwable e) {
                NetLogger.log("inject OkHttp3 Builder exception. " + Log.getStackTraceString(e));
            }
        }
        // Inserted at index 0 after the hook, so it runs ahead of every interceptor the caller
        // added.
        builder.interceptors().add(0, new OkNamedInterceptor("Custom"));
        builder.addInterceptor(new OkHeaderInterceptor());
        if (baseCallConfig != null && baseCallConfig.enableOkMock()) {
            builder.addInterceptor(new OkMockInterceptor());
        }
        if (baseCallConfig != null && baseCallConfig.enableRisk() && TunnelConfig.isRiskAtInjectorEnabled() && NetworkUtils.isRiskSupported(application)) {
            builder.addInterceptor(new RiskSignInterceptor(application));
        }
        if (baseCallConfig != null) {
            TunnelConfig.ensureCommonConfig();
        }
        OkHttpClients.applyTunnelConfig();
        // A null config is neither exempt type, so it still gets the tail. With a null config the
        // chain holds only the named, header and tail interceptors.
        if (!(baseCallConfig instanceof ExemptRequest) && !(baseCallConfig instanceof EventSourceInjector)) {
            builder.addInterceptor(new OkTailInterceptor());
        }
        return builder.build();
    }
}
