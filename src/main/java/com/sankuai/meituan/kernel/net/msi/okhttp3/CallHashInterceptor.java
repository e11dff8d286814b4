/*
 * Links a caller-supplied id in the "CallHashCode" header to the OkHttp call's hash code. It
 * records the pair in CallMonitor.callHashMap and strips the header before the request goes out. A
 * request without that header instead clears its OkHttp call's entry from CallMonitor.callMap.
 */
package com.sankuai.meituan.kernel.net.msi.okhttp3;

import android.text.TextUtils;

import com.sankuai.meituan.kernel.net.msi.log.MsiLogger;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class CallHashInterceptor implements Interceptor {

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Call call = chain.call();
        Request request = chain.request();
        if (request.headers() != null) {
            String callHashCodeStr = request.header("CallHashCode");
            if (!TextUtils.isEmpty(callHashCodeStr)) {
                MsiLogger.log(" Ok3MonitorInterceptor intercept addCallMap");
                if (!TextUtils.isEmpty(callHashCodeStr) && call != null) {
                    String okCallHashCode = String.valueOf(call.hashCode());
                    // The key is the header value and the value is the call's hashCode in decimal.
                    // For example, header "abc" on a call with hash 12345 stores "abc" → "12345",
                    // and a repeated header value overwrites the earlier entry.
                    CallMonitor.callHashMap.put(callHashCodeStr, okCallHashCode);
                }
                // 新建一个 request 来去掉自定义的 header
                request =request.newBuilder().removeHeader("CallHashCode").build();
            } else {
                if (call != null) {
                    String okCallHashCode = String.valueOf(call.hashCode());
                    if (!TextUtils.isEmpty(okCallHashCode)) {
                        ConcurrentHashMap callMap = CallMonitor.callMap;
                        // callMap is keyed by the same decimal hash string, so a call without the
                        // header loses any entry stored under its own hash.
                        if (callMap != null && callMap.containsKey(okCallHashCode)) {
                            CallMonitor.callMap.remove(okCallHashCode);
                        }
                    }
                }
            }
        }
        // Proceeds with the rebuilt request if the header was stripped, otherwise with the
        // original one.
        return chain.proceed(request);
    }
}
