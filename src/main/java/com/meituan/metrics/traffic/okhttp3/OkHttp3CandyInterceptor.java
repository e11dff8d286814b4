/*
 * Application interceptor that calls PrivacyUtil.checkPrivacy, marks its start time under "cd-a"
 * and forwards the request unchanged. OkHttp3PrivacyInterceptor.onWrapper installs it right after
 * itself.
 */
package com.meituan.metrics.traffic.okhttp3;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.meituan.metrics.traffic.report.DataUtils;
import com.meituan.privacy.PrivacyUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@Keep
public class OkHttp3CandyInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        long start = System.currentTimeMillis();
        Request request = chain.request();
        PrivacyUtil.checkPrivacy();
        DataUtils.markTime(true, "cd-a", start);
        return chain.proceed(request);
    }
}
