/*
 * A base for interceptors whose final intercept wraps the two abstract hooks and times each one
 * with the monotonic elapsedRealtimeNanos clock. prepareRequest runs synchronously before the
 * chain proceeds; processResponse runs inside a map for every response emitted downstream. Both
 * progress logs name the original request, not the prepared one.
 */
package com.dianping.dataservice.mapi.interceptors;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.dianping.dataservice.mapi.utils.MApiConfig;
import com.dianping.dataservice.mapi.utils.RequestLogger;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import rx.Observable;
import rx.functions.Func1;

/**
 * 计时拦截器抽象基类。
 * 在子类处理请求和响应前后计时，开启追踪时输出耗时日志；
 * 子类返回 null 时记录错误日志并沿用原对象。
 */
public abstract class TimingInterceptor implements RxInterceptor {

    /**
     * 调试日志打印内标识
     */
    public final String logTag;

    /**
     * @param logTag 用于格式化区分打印时的 TAG 和信息。
     */
    public TimingInterceptor(String logTag) {
        this.logTag = logTag;
    }

    @Override
    public final Observable<Response> intercept(RxInterceptor.Chain chain) {
        final Request originalRequest = chain.request();

        // elapsedRealtimeNanos is monotonic, so the measured gap is not affected by wall-clock
        // changes; the value passed to the logger is a nanosecond difference.
        long reqStartTime = SystemClock.elapsedRealtimeNanos();
        Request request = prepareRequest(originalRequest);

        // Timing is always taken but only logged when tracing is on; the log comes before the null
        // check, so a null result is still timed.
        if (MApiConfig.ConfigHolder.INSTANCE.traceEnabled) {
            long reqDuration = SystemClock.elapsedRealtimeNanos() - reqStartTime;
            RequestLogger.logRequestProgress(logTag + ": \u8bf7\u6c42\u5904\u7406\u5b8c\u6bd5",
                    originalRequest, reqDuration);
        }
        // @NonNull is not enforced at runtime, so a null return is caught here and the chain
        // proceeds with the original request.
        if (request == null) {
            RequestLogger.logMessage(logTag + ": \u8fd4\u56de\u7684 Request \u5bf9\u8c61\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5\u62e6\u622a\u5668\u5b9e\u73b0");
            request = originalRequest;
        }

        final Request finalReq = request;
        return chain.proceed(finalReq).map(new Func1<Response, Response>() {
            @Override
            public Response call(Response r) {

                // Timing is taken separately for each emitted response.
                long repsStartTime = SystemClock.elapsedRealtimeNanos();
                Response processed = processResponse(r);

                if (MApiConfig.ConfigHolder.INSTANCE.traceEnabled) {
                    long repsDuration = SystemClock.elapsedRealtimeNanos() - repsStartTime;
                    RequestLogger.logRequestProgress(logTag + ": \u7ed3\u679c\u5904\u7406\u5b8c\u6bd5",
                            originalRequest, repsDuration);
                }
                // On null the unprocessed response r is passed on, so the stream never emits null
                // from this step.
                if (processed == null) {
                    RequestLogger.logMessage(logTag + ": \u8fd4\u56de\u7684 Response \u5bf9\u8c61\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5\u62e6\u622a\u5668\u5b9e\u73b0");
                } else {
                    r = processed;
                }
                return r;
            }
        });
    }

    /**
     * 请求预处理。请注意：请保证返回原有记录或者实际生效的新副本。
     */
    @NonNull
    public abstract Request prepareRequest(Request request);

    /**
     * 响应结果处理。请注意：请保证返回原有记录或者实际生效的新副本。
     */
    @NonNull
    public abstract Response processResponse(Response response);
}
