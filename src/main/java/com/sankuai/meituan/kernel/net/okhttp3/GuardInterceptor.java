/*
 * Picks one of two shared signing interceptors for each request and hands the chain to it, so the
 * request is signed either by the risk interceptor or by the candy interceptor. The choice is made
 * again on every call from the common tunnel config and the Wi-Fi state of the context, so
 * consecutive requests can take different paths. Both delegates are built lazily under a lock on
 * the holder class and then reused by every GuardInterceptor instance.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import android.content.Context;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.Ok3CandyInterceptor;
import com.meituan.android.risk.mtretrofit.interceptors.RiskSignInterceptor;
import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;
import com.sankuai.meituan.kernel.net.utils.NetworkUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class GuardInterceptor implements Interceptor {
    /**
     * Passed to the Wi-Fi check on every request and to the constructor of whichever delegate is
     * built first.
     */
    public final Context context;

    public GuardInterceptor(Context context) {
        this.context = context;
    }

    @Override // okhttp3.Interceptor
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Interceptor interceptor;
        // A null config counts as risk signing enabled, but the device must be on Wi-Fi too.
        // Otherwise the candy interceptor signs the request.
        if ((TunnelConfig.commonConfig == null ? true : TunnelConfig.commonConfig.useRiskComponent)
                && NetworkUtils.isWifi(this.context)) {
            // Double-checked locking: the volatile read skips the lock once an instance exists,
            // and the second check inside the lock stops two threads that both saw null from each
            // building one.
            if (InterceptorHolder.riskInterceptor == null) {
                synchronized (InterceptorHolder.class) {
                    if (InterceptorHolder.riskInterceptor == null) {
                        InterceptorHolder.riskInterceptor = new RiskSignInterceptor(this.context);
                    }
                }
            }
            interceptor = InterceptorHolder.riskInterceptor;
        } else {
            if (InterceptorHolder.candyInterceptor == null) {
                synchronized (InterceptorHolder.class) {
                    if (InterceptorHolder.candyInterceptor == null) {
                        InterceptorHolder.candyInterceptor = new Ok3CandyInterceptor(this.context);
                    }
                }
            }
            interceptor = InterceptorHolder.candyInterceptor;
        }
        // The chosen delegate, not this class, proceeds the chain, so nothing here runs after
        // signing.
        return interceptor.intercept(chain);
    }

    /** Lazily created, shared signing interceptors. */
    public static final class InterceptorHolder {
        /**
         * Volatile so a thread that reads a non-null value outside the lock sees a fully
         * constructed interceptor.
         */
        public static volatile RiskSignInterceptor riskInterceptor;
        public static volatile Ok3CandyInterceptor candyInterceptor;
    }
}
