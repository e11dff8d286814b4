/*
 * Produces the base OkHttp builders that the shared clients start from. It reads
 * TunnelConfig.commonConfig on each call, so a builder made after a config change picks up the new
 * timeouts.
 */
package com.sankuai.meituan.kernel.net.singleton;

import com.sankuai.meituan.common.net.DnsSocketFactory;
import com.sankuai.meituan.kernel.net.okhttp3.InMemoryCookieStore;
import com.sankuai.meituan.kernel.net.okhttp3.PersistentCookieJar;
import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class OkHttpBuilderFactory {
    /**
     * Every call returns a new builder with its own new cookie store. Timeouts depend on
     * ok3TimeoutType, and a null config counts as 1.
     */
    public static OkHttpClient.Builder createBuilder() {
        if ((TunnelConfig.commonConfig == null ? 1 : TunnelConfig.commonConfig.ok3TimeoutType) == 2) {
            // Mode 2: the write and read timeouts both come from ok3RwTimeout, in seconds.
            return new OkHttpClient.Builder().connectTimeout(TunnelConfig.commonConfig != null ? TunnelConfig.commonConfig.ok3ConnTimeout : 30, TimeUnit.SECONDS).writeTimeout(TunnelConfig.commonConfig == null ? 60 : TunnelConfig.commonConfig.ok3RwTimeout, TimeUnit.SECONDS).readTimeout(TunnelConfig.commonConfig != null ? TunnelConfig.commonConfig.ok3RwTimeout : 60, TimeUnit.SECONDS).cookieJar(new PersistentCookieJar(new InMemoryCookieStore())).socketFactory(new DnsSocketFactory());
        } else if ((TunnelConfig.commonConfig == null ? 1 : TunnelConfig.commonConfig.ok3TimeoutType) == 3) {
            // Mode 3 caps the whole call with ok3TotalTimeout and sets read and write to 0, which
            // OkHttp treats as no limit. For example, with ok3TotalTimeout 20 a slow response may
            // stream for up to 20 seconds in total, however long each single read takes.
            return new OkHttpClient.Builder().connectTimeout(TunnelConfig.commonConfig != null ? TunnelConfig.commonConfig.ok3ConnTimeout : 30, TimeUnit.SECONDS).callTimeout(TunnelConfig.commonConfig != null ? TunnelConfig.commonConfig.ok3TotalTimeout : 60, TimeUnit.SECONDS).writeTimeout(0, TimeUnit.SECONDS).readTimeout(0, TimeUnit.SECONDS).cookieJar(new PersistentCookieJar(new InMemoryCookieStore())).socketFactory(new DnsSocketFactory());
        } else {
            // Any other type, including the null-config default of 1, gets fixed 60-second
            // connect, write and read timeouts.
            return new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).cookieJar(new PersistentCookieJar(new InMemoryCookieStore())).socketFactory(new DnsSocketFactory());
        }
    }
}
