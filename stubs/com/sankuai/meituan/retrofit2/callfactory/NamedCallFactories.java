package com.sankuai.meituan.retrofit2.callfactory;

import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpFactory;
import com.sankuai.meituan.retrofit2.raw.c_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the maker's retrofit: the raw call factories that Retrofit.Builder.callFactory(name)
 * picks by name ("oknv", "okhttp", "defaultokhttp", ...). The network kernel registers its stacks
 * here; a name nobody registered gets a plain OkHttp stack.
 */
public final class NamedCallFactories {
    private static final Map<String, c_2.a> FACTORIES = new ConcurrentHashMap<>();
    private static volatile OkHttpFactory defaultFactory;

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
        return factory != null ? factory : defaultFactory();
    }

    private static OkHttpFactory defaultFactory() {
        if (defaultFactory == null) {
            synchronized (NamedCallFactories.class) {
                if (defaultFactory == null) {
                    defaultFactory = new OkHttpFactory(new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .build());
                }
            }
        }
        return defaultFactory;
    }
}
