/** Stand-in for the maker's network kernel: has an OkHttp client resolve host names through the HttpDNS resolver. */
package com.sankuai.meituan.kernel.net.httpDns;

import android.content.Context;

import com.meituan.android.httpdns.HttpDnsFallbackResolver;

import okhttp3.OkHttpClient;

public final class HttpDnsInjector {
    private static volatile HttpDnsFallbackResolver resolver;

    private HttpDnsInjector() {
    }

    public static void inject(OkHttpClient.Builder builder, final Context context) {
        builder.dns(hostname -> resolver(context).resolveHost(hostname));
    }

    /** One resolver, built on the first lookup. */
    private static HttpDnsFallbackResolver resolver(Context context) {
        if (resolver == null) {
            synchronized (HttpDnsInjector.class) {
                if (resolver == null) {
                    resolver = new HttpDnsFallbackResolver.Builder().build(context);
                }
            }
        }
        return resolver;
    }
}
