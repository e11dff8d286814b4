/**
 * Stand-in for the maker's network kernel factory: keeps the app and the host's environment and
 * runs the environment's set-up hooks once. The requests themselves go through the retrofit call
 * factories ("oknv", "okhttp") that read the same environment.
 */
package com.sankuai.meituan.kernel.net.impl;

import android.app.Application;
import android.content.Context;

import com.sankuai.meituan.kernel.net.INetFactory;
import com.sankuai.meituan.kernel.net.NetInfo;
import com.sankuai.meituan.kernel.net.base.NetEnv;
import com.sankuai.meituan.kernel.net.b_2;
import com.sankuai.meituan.kernel.net.c_2;
import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;

public final class INetFactoryImpl implements INetFactory {
    private static volatile INetFactoryImpl current;
    private volatile boolean initialized;
    public volatile Context context;
    public volatile Application application;
    public volatile b_2 env;
    /** The host's kernel switches, read through NetEnv.factoryRef; null until the host gives them. */
    public volatile NetInfo netInfo;

    /** The reference NetEnv keeps to this factory (this$0 is the factory it was made by). */
    public static final class FactoryRef implements NetEnv.NetFactoryRef {
        public final INetFactoryImpl this$0;

        public FactoryRef(INetFactoryImpl factory) {
            this.this$0 = factory;
        }
    }

    @Override
    public boolean f() {
        return initialized;
    }

    @Override
    public synchronized void d(c_2 params) {
        if (initialized || params == null) {
            return;
        }
        context = params.a == null ? null : params.a.getApplicationContext();
        env = params.b;
        if (env != null) {
            env.h();
            env.i();
            env.l();
        }
        if (context instanceof Application) {
            application = (Application) context;
            NetEnv.application = application;
        }
        NetEnv.factoryRef = new FactoryRef(this);
        initialized = true;
        current = this;
    }

    /** The environment of the factory that was set up, or null. */
    public static b_2 environment() {
        INetFactoryImpl factory = current;
        return factory == null ? null : factory.env;
    }

    /** The factory's listener, handed to the tunnel's init task. */
    public static final class TunnelListenerImpl implements TunnelConfig.TunnelListener {
        public final INetFactoryImpl factory;

        public TunnelListenerImpl(INetFactoryImpl factory) {
            this.factory = factory;
        }
    }
}
