// mapi SDK's default service: sends each MApiRequest over the NV network (through its debug-host switch) and hands the reply to the caller on the main thread; the mapi logger also tags its error lines with this class.
package com.dianping.dataservice.mapi.impl;

import android.content.Context;

import com.dianping.dataservice.ServiceCallback;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.mapi.MApiExecutor;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.interceptors.InterceptorManager;
import com.dianping.dataservice.mapi.utils.RequestConverter;
import com.dianping.nvnetwork.DebugHostInterceptor;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;

import java.util.concurrent.ConcurrentHashMap;

import rx.android.schedulers.AndroidSchedulers;

public class DefaultMApiService implements MApiExecutor {
    /** Filters of this service's own: none; the shared ones are in InterceptorManager. */
    private static final InterceptorManager.RequestFilter NO_FILTER = (executor, request, callback, context) -> false;

    public final ConcurrentHashMap<HttpRequest, MApiResponseDispatcher> inFlight = new ConcurrentHashMap<>();
    public final RequestExecutor executor;

    public DefaultMApiService(Context context) {
        executor = new RequestExecutor(new NVDefaultNetworkService.Builder(context)
                .addRxInterceptor(DebugHostInterceptor.getInstance()).build());
    }

    @Override
    public void exec(MApiRequest request, ServiceCallback<MApiRequest, MApiResponse> callback) {
        Request nvRequest = RequestConverter.buildRequest(request, false);
        MApiResponseDispatcher dispatcher = new MApiResponseDispatcher(request, nvRequest, callback, inFlight, this, NO_FILTER);
        inFlight.put(request, dispatcher);
        executor.exec(nvRequest, dispatcher, AndroidSchedulers.mainThread());
    }
}
