/**
 * Stand-in for the maker's singleton holders: the shared raw call factory registered under a
 * name ("oknv", "defaultokhttp", ...), and the one shared factory made from a call config.
 */
package com.meituan.android.singleton;

import com.sankuai.meituan.kernel.net.BaseCallConfig;
import com.sankuai.meituan.retrofit2.callfactory.NamedCallFactories;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.c_2;

import okhttp3.OkHttpClient;

public final class CallFactorySingleton {
    private CallFactorySingleton() {
    }

    private static volatile RawCall.CallFactory instance;

    /** The shared call factory; null until createInstance has made it. */
    public static RawCall.CallFactory getInstance() {
        return instance;
    }

    /** Makes the shared call factory once: an OkHttp stack whose builder the config adjusts. */
    public static synchronized RawCall.CallFactory createInstance(BaseCallConfig config) {
        if (instance == null) {
            instance = createCallFactory(config);
        }
        return instance;
    }

    /** A new call factory: an OkHttp stack whose builder the config adjusts. */
    public static RawCall.CallFactory createCallFactory(BaseCallConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (config != null) {
            config.onOkHttpBuild(builder);
        }
        return OkHttpFactory.create(builder.build());
    }

    public static c_2.a get(String name) {
        return NamedCallFactories.get(name);
    }

    public static RawCall.Factory getFactory(String name) {
        c_2.a factory = NamedCallFactories.get(name);
        return factory instanceof RawCall.Factory ? (RawCall.Factory) factory : null;
    }

    /** The default factory with the interceptor in front of each call. */
    public static c_2.a createFactory(final com.sankuai.meituan.retrofit2.Interceptor interceptor) {
        final c_2.a base = NamedCallFactories.get("defaultokhttp");
        return new c_2.a() {
            @Override
            public c_2 b(final com.sankuai.meituan.retrofit2.Request request) {
                return new c_2() {
                    private volatile c_2 current;

                    @Override
                    public com.sankuai.meituan.retrofit2.raw.RawResponse execute() throws java.io.IOException {
                        return interceptor.intercept(new com.sankuai.meituan.retrofit2.Interceptor.Chain() {
                            @Override
                            public com.sankuai.meituan.retrofit2.Request request() {
                                return request;
                            }

                            @Override
                            public com.sankuai.meituan.retrofit2.raw.d_2 a(com.sankuai.meituan.retrofit2.Request r) throws java.io.IOException {
                                current = base.b(r);
                                return com.sankuai.meituan.retrofit2.raw.d_2.of(current.execute());
                            }
                        });
                    }

                    @Override
                    public void cancel() {
                        if (current != null) {
                            current.cancel();
                        }
                    }
                };
            }
        };
    }
}
