/*
 * Adapts nvnetwork transfer callbacks for one MApiRequest to its ServiceCallback handler. onFinish
 * and onProgress call the handler's LifecycleCallback hooks when it has them. onSuccess turns the
 * Response into an MApiResponse and hands it to the handler. onFailure converts the response too,
 * but first offers it to the request's own interceptor chain and then to the global
 * InterceptorManager filters; only if none of them claims it does the handler's onFailure run.
 * Both terminal callbacks remove the request from the in-flight map supplied by the caller, and
 * when tracing is on they log timings.
 */
package com.dianping.dataservice.mapi.impl;

import android.os.SystemClock;

import com.dianping.dataservice.LifecycleCallback;
import com.dianping.dataservice.ServiceCallback;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.interceptors.InterceptorManager;
import com.dianping.dataservice.mapi.utils.MApiConfig;
import com.dianping.dataservice.mapi.utils.RequestConverter;
import com.dianping.dataservice.mapi.utils.RequestLogger;
import com.dianping.networklog.Logan;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.TransferListener;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MApiResponseDispatcher implements TransferListener {

    public final MApiRequest mapiRequest;
    public final Request request;
    public final ServiceCallback<MApiRequest, MApiResponse> handler;
    public final InterceptorManager.RequestFilter interceptorChain;
    /**
     * Map owned by the caller and shared across requests; this dispatcher removes its request once
     * onSuccess or onFailure has run.
     */
    public final ConcurrentHashMap<HttpRequest, MApiResponseDispatcher> inFlight;
    public final DefaultMApiService service;

    public MApiResponseDispatcher(MApiRequest mapiRequest,
                                  Request request,
                                  ServiceCallback<MApiRequest, MApiResponse> handler,
                                  ConcurrentHashMap<HttpRequest, MApiResponseDispatcher> inFlight,
                                  DefaultMApiService service,
                                  InterceptorManager.RequestFilter interceptorChain) {
        this.mapiRequest = mapiRequest;
        this.request = request;
        this.handler = handler;
        this.inFlight = inFlight;
        this.service = service;
        this.interceptorChain = interceptorChain;
    }

    /**
     * RequestExecutor's StartTask calls TransferListener.onFinish before the request runs, so here
     * it acts as the start signal and calls the handler's onStart. The timing logged is the time
     * that hook took.
     */
    @Override
    public final void onFinish(Request request) {
        long nanosTs = SystemClock.elapsedRealtimeNanos();
        if (handler instanceof LifecycleCallback) {
            ((LifecycleCallback) handler).onStart();
        }
        if (MApiConfig.ConfigHolder.INSTANCE.traceEnabled) {
            RequestLogger.logRequestProgress("\u6267\u884cOnStart\u56de\u8c03", request,
                SystemClock.elapsedRealtimeNanos() - nanosTs);
        }
    }

    @Override
    public final void onSuccess(Request request, Response response) {
        long nanosTs = SystemClock.elapsedRealtimeNanos();
        // A 401 response produces no handler callback at all, though the request is still removed
        // from the in-flight map below.
        if (response.statusCode() == 401) {
        } else if (handler != null) {
            MApiResponse mApiResponse = RequestConverter.convertResponse(response);

            if (MApiConfig.ConfigHolder.INSTANCE.traceEnabled) {
                RequestLogger.logRequestProgress("\u6210\u529f\u7ed3\u679c\u5b8c\u6210\u8f6c\u6362", request,
                    SystemClock.elapsedRealtimeNanos() - nanosTs);
            }

            //调用handler的onSuccess
            handler.onSuccess(mapiRequest, mApiResponse);
        } else {
            // With no handler the converted response is dropped and a warning with the request URL
            // is logged.
            Logan.w("mapi handler is null --> url: " + mapiRequest.url(), 3);
        }

        //从正在进行的http请求列表中删除
        inFlight.remove(mapiRequest);

        if (MApiConfig.ConfigHolder.INSTANCE.traceEnabled) {
            RequestLogger.logRequestEnd("Success", request);
        }
    }

    @Override
    public final void onFailure(Request request, Response response) {
        long nanosTs = SystemClock.elapsedRealtimeNanos();
        if (response.statusCode() == 401) {
        } else if (handler != null) {
            //转换结果
            MApiResponse mApiResponse = RequestConverter.convertResponse(response);

            if (MApiConfig.ConfigHolder.INSTANCE.traceEnabled) {
                RequestLogger.logRequestProgress("\u5931\u8d25\u7ed3\u679c\u5b8c\u6210\u8f6c\u6362", request,
                    SystemClock.elapsedRealtimeNanos() - nanosTs);
            }

            // The request's own chain is asked first; a true result means an interceptor has taken
            // over the response.
            boolean processed = interceptorChain.matches(service, mapiRequest, handler, mApiResponse);
            if (!processed) {
                final CopyOnWriteArrayList<InterceptorManager.RequestFilter> filters = InterceptorManager.SingletonHolder.INSTANCE.filters;
                // Global filters are tried in list order, and the first match stops the search;
                // null entries are skipped.
                for (int i = 0; i < filters.size(); i++) {
                    final InterceptorManager.RequestFilter filter = filters.get(i);
                    if (filter != null && filter.matches(service, mapiRequest, handler, mApiResponse)) {
                        processed = true;
                        break;
                    }
                }
            }

            // The handler sees the failure only when no interceptor or filter claimed it.
            if (!processed) {
                // 未被拦截，正常回调
                handler.onFailure(mapiRequest, mApiResponse);
            }
        } else {
            Logan.w("mapi handler is null --> url: " + mapiRequest.url(), 3);
        }
        // Removal happens after the callbacks, on the 401 and null-handler paths as well.
        inFlight.remove(mapiRequest);

        if (MApiConfig.ConfigHolder.INSTANCE.traceEnabled) {
            RequestLogger.logRequestEnd("Failed", request);
        }
    }

    @Override
    public final void onProgress(Request request, int current, int total) {
        long nanosTs = SystemClock.elapsedRealtimeNanos();
        if (handler instanceof LifecycleCallback) {
            ((LifecycleCallback) handler).onProgress();
        }
        if (MApiConfig.ConfigHolder.INSTANCE.traceEnabled) {
            // For example, current 512 and total 2048 give 25. When total is 0 the float division
            // gives infinity or NaN and does not throw.
            float percent = (float) current * 100L / (float) total;
            RequestLogger.logRequestProgress("\u8bf7\u6c42\u8fdb\u5ea6(" + RequestLogger
                    .DECIMAL_FORMAT.format(percent) + "%)", request,
                SystemClock.elapsedRealtimeNanos() - nanosTs);
        }
    }

}
