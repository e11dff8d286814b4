/** Stand-in for the device-security SDK's NV (shark) signing interceptor: adds the signature headers MTGuard gives for the request (none here, it holds no key). */
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import android.content.Context;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.android.common.mtguard.MTGuard;

import java.util.Map;

import rx.Observable;

public final class NVCandyInterceptor implements RxInterceptor {
    public final Context context;

    public NVCandyInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Observable<Response> intercept(a chain) {
        Request request = chain.request();
        Map<String, String> headers = request.headers();
        Map<String, String> signature = MTGuard.requestSignatureForBabelV4(request.method(), request.url(),
                headers == null ? null : headers.get("User-Agent"), headers == null ? null : headers.get("Content-Encoding"),
                headers == null ? null : headers.get("Content-Type"), request.body());
        if (signature != null && !signature.isEmpty()) {
            request.addHeaders(signature);
        }
        return chain.a(request);
    }
}
