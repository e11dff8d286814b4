package com.sankuai.meituan.retrofit2.callfactory;

import com.dianping.nvnetwork.DebugHostInterceptor;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVGlobal;
import com.sankuai.meituan.retrofit2.callfactory.nvnetwork.NvNetworkFactory;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpFactory;
import com.sankuai.meituan.retrofit2.raw.c_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the maker's retrofit: the raw call factories that Retrofit.Builder.callFactory(name)
 * picks by name ("oknv", "okhttp", "defaultokhttp", ...). The network kernel registers its stacks
 * here; a name nobody registered gets a plain stack: the NV network service for the NV names
 * ("oknv", "nvnetwork", "defaultnvnetwork"; its chain holds the DebugHostInterceptor), OkHttp for
 * the rest, whose chain honours the same debug-host switch (the kernel's OkHttp stacks hold its mock
 * interceptor), static .jpg/.png files excepted.
 */
public final class NamedCallFactories {
    private static final Map<String, c_2.a> FACTORIES = new ConcurrentHashMap<>();
    private static volatile OkHttpFactory defaultFactory;
    private static volatile NvNetworkFactory defaultNvFactory;

    private NamedCallFactories() {
    }

    public static void register(String name, c_2.a factory) {
        if (factory == null) {
            FACTORIES.remove(name);
        } else {
            FACTORIES.put(name, factory);
        }
    }

    public static c_2.a get(String name) {
        c_2.a factory = name == null ? null : FACTORIES.get(name);
        if (factory != null) {
            return factory;
        }
        if ("oknv".equals(name) || "nvnetwork".equals(name) || "defaultnvnetwork".equals(name)) {
            return defaultNvFactory();
        }
        return defaultFactory();
    }

    private static NvNetworkFactory defaultNvFactory() {
        if (defaultNvFactory == null) {
            synchronized (NamedCallFactories.class) {
                if (defaultNvFactory == null) {
                    defaultNvFactory = new NvNetworkFactory(new NVDefaultNetworkService.Builder(NVGlobal.context())
                            .addRxInterceptor(DebugHostInterceptor.getInstance())
                            .build());
                }
            }
        }
        return defaultNvFactory;
    }

    /** An NV stack of its own for a caller's config: the config's Rx interceptors, then the debug-host switch. */
    public static c_2.a forConfig(com.sankuai.meituan.kernel.net.BaseCallConfig config) {
        NVDefaultNetworkService.Builder builder = new NVDefaultNetworkService.Builder(NVGlobal.context());
        for (Object interceptor : config.getRxInterceptors()) {
            if (interceptor instanceof com.dianping.nvnetwork.RxInterceptor) {
                builder.addRxInterceptor((com.dianping.nvnetwork.RxInterceptor) interceptor);
            }
        }
        return new NvNetworkFactory(builder.addRxInterceptor(DebugHostInterceptor.getInstance()).build());
    }

    private static OkHttpFactory defaultFactory() {
        if (defaultFactory == null) {
            synchronized (NamedCallFactories.class) {
                if (defaultFactory == null) {
                    defaultFactory = new OkHttpFactory(new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .addInterceptor(NamedCallFactories::toDebugHost)
                            .build());
                }
            }
        }
        return defaultFactory;
    }

    private static okhttp3.Response toDebugHost(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
        okhttp3.Request request = chain.request();
        okhttp3.HttpUrl host = okhttp3.HttpUrl.parse(DebugHostInterceptor.debugHost);
        String path = request.url().encodedPath();
        if (NVGlobal.debug() && DebugHostInterceptor.getInstance().enabled && host != null
                && !path.endsWith(".jpg") && !path.endsWith(".png")) {
            request = request.newBuilder()
                    .url(request.url().newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build())
                    .header("MKOriginHost", request.url().host())
                    .build();
        }
        return chain.proceed(request);
    }
}
