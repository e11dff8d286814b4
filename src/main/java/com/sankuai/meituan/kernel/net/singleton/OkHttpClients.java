/*
 * Builds the four shared OkHttp clients. Each sits in its own holder class, so a client is created
 * only when its holder is first touched, which the JVM does once and thread-safely. Every holder
 * starts from OkHttpBuilderFactory, so each client gets its own cookie store, then injects HTTP
 * DNS and adds interceptors in a fixed order. Holders that add TraceIdInterceptor pass
 * NetworkServiceHolder.service and so initialize that holder too.
 */
package com.sankuai.meituan.kernel.net.singleton;

import android.app.Application;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.Ok3CandyInterceptor;
import com.meituan.phoenix.PhoenixConfig;
import com.sankuai.meituan.kernel.net.base.NetEnv;
import com.sankuai.meituan.kernel.net.httpDns.HttpDnsInjector;
import com.sankuai.meituan.kernel.net.okhttp3.GuardInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.OkCompressInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.OkDebugInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.OkErrorInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.OkHeaderInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.OkHostInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.OkMockInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.OkNamedInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.OkRequestIdInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.OkSignInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.OkTailInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.PrefetchInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.TraceIdInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.TunnelInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.UrlRewriteInterceptor;
import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;
import com.sankuai.meituan.kernel.net.utils.NetLogger;

import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

public final class OkHttpClients {
    public static final class AnalyserClientHolder {
        public static OkHttpClient client;

        static {
            Application application = NetEnv.application;
            // The timeout mode is fixed from TunnelConfig at this moment; a later config change
            // does not reach a client already built.
            OkHttpClient.Builder builder = OkHttpBuilderFactory.createBuilder();
            HttpDnsInjector.inject(builder, application);
            // Index-based inserts put the request-id and host interceptors at the head of the
            // list, ahead of anything HttpDnsInjector may have added; the rest are appended.
            builder.interceptors().add(0, new OkRequestIdInterceptor());
            builder.interceptors().add(1, new OkHostInterceptor());
            // This client has no URL rewrite, mock, header or tunnel interceptor, and adds
            // Ok3CandyInterceptor after OkSignInterceptor.
            builder.addInterceptor(new PrefetchInterceptor()).addInterceptor(new TraceIdInterceptor(NetworkServiceHolder.service, NetEnv.getNetInfo())).addInterceptor(new OkSignInterceptor()).addInterceptor(new Ok3CandyInterceptor(application));
            OkHttpClients.applyTunnelConfig();
            // Error and then tail are appended last, so they close the chain.
            builder.addInterceptor(new OkErrorInterceptor()).addInterceptor(new OkTailInterceptor());
            client = builder.build();
        }

        private AnalyserClientHolder() {

        }
    }

    public static final class ApiClientHolder {
        public static OkHttpClient client;

        static {
            NetLogger.log("OK3Singleton$APISingletonHolder createInstance()");
            Application application = NetEnv.application;
            OkHttpClient.Builder builder = OkHttpBuilderFactory.createBuilder();
            HttpDnsInjector.inject(builder, application);
            // Request id, host and the name "okhttp" take indices 0 to 2, in that order.
            builder.interceptors().add(0, new OkRequestIdInterceptor());
            builder.interceptors().add(1, new OkHostInterceptor());
            builder.interceptors().add(2, new OkNamedInterceptor("okhttp"));
            // Header and mock handling come before the trace and signing interceptors, so those
            // see the request as the earlier ones left it. The tunnel interceptor is the last
            // before error and tail.
            builder.addInterceptor(new UrlRewriteInterceptor())
                    .addInterceptor(new OkCompressInterceptor())
                    .addInterceptor(new OkMockInterceptor())
                    .addInterceptor(new PrefetchInterceptor())
                    .addInterceptor(new OkHeaderInterceptor())
                    .addInterceptor(new TraceIdInterceptor(NetworkServiceHolder.service, NetEnv.getNetInfo()))
                    .addInterceptor(new OkSignInterceptor())
                    .addInterceptor(new GuardInterceptor(application)).addInterceptor(new TunnelInterceptor());
            OkHttpClients.applyTunnelConfig();
            builder.addInterceptor(new OkErrorInterceptor());
            builder.addInterceptor(new OkTailInterceptor());
            // In lab mode OkDebugInterceptor goes after the tail, whereas the uuid client places
            // it before prefetch.
            if (NetEnv.isLabEnabled()) {
                builder.addInterceptor(new OkDebugInterceptor());
            }
            client = builder.build();
        }

        private ApiClientHolder() {

        }
    }

    public static final class DefaultClientHolder {
        public static OkHttpClient client;

        static {
            NetLogger.log("OK3Singleton$DefaultSingletonHolder createInstance()");
            Application application = NetEnv.application;
            OkHttpClient.Builder builder = OkHttpBuilderFactory.createBuilder();
            HttpDnsInjector.inject(builder, application);
            // The client shared by the "okdefault" and "statistics" keys adds only the named,
            // header, mock and tail interceptors, with no signing or tracing.
            builder.interceptors().add(0, new OkNamedInterceptor("defaultokhttp"));
            builder.addInterceptor(new OkHeaderInterceptor());
            builder.addInterceptor(new OkMockInterceptor());
            OkHttpClients.applyTunnelConfig();
            builder.addInterceptor(new OkTailInterceptor());
            client = builder.build();
        }

        private DefaultClientHolder() {

        }
    }

    public static final class UuidClientHolder {
        public static OkHttpClient client;

        static {
            Application application = NetEnv.application;
            OkHttpClient.Builder builder = OkHttpBuilderFactory.createBuilder();
            HttpDnsInjector.inject(builder, application);
            builder.interceptors().add(0, new OkRequestIdInterceptor());
            builder.interceptors().add(1, new OkHostInterceptor());
            // Same chain as the API client but without the name and header interceptors.
            builder.addInterceptor(new UrlRewriteInterceptor()).addInterceptor(new OkCompressInterceptor()).addInterceptor(new OkMockInterceptor());
            if (NetEnv.isLabEnabled()) {
                builder.addInterceptor(new OkDebugInterceptor());
            }
            builder.addInterceptor(new PrefetchInterceptor()).addInterceptor(new TraceIdInterceptor(NetworkServiceHolder.service, NetEnv.getNetInfo())).addInterceptor(new OkSignInterceptor()).addInterceptor(new GuardInterceptor(application)).addInterceptor(new TunnelInterceptor());
            OkHttpClients.applyTunnelConfig();
            builder.addInterceptor(new OkErrorInterceptor()).addInterceptor(new OkTailInterceptor());
            client = builder.build();
        }

        private UuidClientHolder() {

        }
    }

    /**
     * A null common config counts as an empty key list, and a null or empty list skips the loop.
     */
    public static void applyTunnelConfig() {
        List<String> list;
        if (TunnelConfig.commonConfig == null) {
            list = Collections.emptyList();
        } else {
            list = TunnelConfig.commonConfig.ok3PhoenixKeys;
        }
        if (list != null && !list.isEmpty()) {
            for (String page : list) {
                int mode = PhoenixConfig.mode;
            }
        }
    }

    private OkHttpClients() {

    }
}
