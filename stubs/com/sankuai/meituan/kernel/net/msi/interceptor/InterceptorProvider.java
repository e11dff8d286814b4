/** Stand-in for the maker's JS-bridge network layer: the host's interceptor for bridge requests, or one that passes each request on. */
package com.sankuai.meituan.kernel.net.msi.interceptor;

import okhttp3.Interceptor;

public final class InterceptorProvider {
    /** Set by the host; null until then. */
    public static volatile Interceptor interceptor;

    private InterceptorProvider() {
    }

    public static Interceptor getInterceptor() {
        Interceptor current = interceptor;
        return current != null ? current : chain -> chain.proceed(chain.request());
    }
}
