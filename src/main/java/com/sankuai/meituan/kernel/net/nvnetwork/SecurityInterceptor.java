/*
 * Hands each request to one of two signing interceptors: the risk interceptor when the device is
 * on Wi-Fi and the common config is absent or allows it, otherwise the candy interceptor. Both are
 * created lazily as process-wide instances in InterceptorHolder, using the context of the first
 * caller. An exception thrown while calling the chosen interceptor becomes an Observable of one
 * response with b set to -1 and the exception as its error.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.content.Context;

import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.NVCandyInterceptor;
import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;
import com.sankuai.meituan.kernel.net.utils.NetworkUtils;

import rx.Observable;

public final class SecurityInterceptor implements RxInterceptor {
    public final Context context;

    public SecurityInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public final Observable<Response> intercept(a chain) {
        RxInterceptor securityInterceptor;
        // Holds the combined config-and-Wi-Fi result, not the Wi-Fi state alone.
        boolean isWifi;
        // A missing common config counts as allowing the risk component, so until it loads the
        // choice depends on Wi-Fi alone.
        if ((TunnelConfig.commonConfig == null || TunnelConfig.commonConfig.useRiskComponent)
                && NetworkUtils.isWifi(context)) {
            //根据配置开关与isWifi判断使用风控安全拦截器或默认安全拦截器
            isWifi = true;
        } else {
            isWifi = false;
        }
        if (isWifi) {
            // 风控安全签名
            securityInterceptor = InterceptorHolder.getRiskInterceptor(context);
        } else {
            // 默认安全签名
            securityInterceptor = InterceptorHolder.getCandyInterceptor(context);
        }

        // Only exceptions thrown while building the Observable are caught here; errors emitted
        // later through the Observable pass through unchanged.
        try {
            return securityInterceptor.intercept(chain);
        } catch (Exception ex) {
            // 网络安全处理栈出现异常，返回错误
            Response.a builder = new Response.a();
            builder.b = -1;
            builder.error = ex;
            return Observable.just(new Response(builder));
        }
    }

    /**
     * risk interceptor instances holder
     */
    public static final class InterceptorHolder {
        public static volatile com.meituan.android.risk.mapi.interceptors.RiskRequestInterceptor riskInterceptor;

        public static volatile NVCandyInterceptor candyInterceptor;

        private InterceptorHolder() {
        }

        /**
         * Double-checked locking on the class, with volatile fields so other threads see the fully
         * built instance; the context passed on the first call is kept for the life of the
         * process.
         */
        public static RxInterceptor getRiskInterceptor(Context context) {
            if (riskInterceptor == null) {
                synchronized (InterceptorHolder.class) {
                    if (riskInterceptor == null) {
                        riskInterceptor = new com.meituan.android.risk.mapi.interceptors.RiskRequestInterceptor(context);
                    }
                }
            }
            return riskInterceptor;
        }

        /**
         * Shares the class lock with the risk getter, so the two creations never run at the same
         * time.
         */
        public static RxInterceptor getCandyInterceptor(Context context) {
            if (candyInterceptor == null) {
                synchronized (InterceptorHolder.class) {
                    if (candyInterceptor == null) {
                        candyInterceptor = new NVCandyInterceptor(context);
                    }
                }
            }
            return candyInterceptor;
        }
    }
}
