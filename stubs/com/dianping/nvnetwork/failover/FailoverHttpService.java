/** Stand-in for the maker's network SDK (NV): sends a request over the tunnel and, when that fails, over HTTP. */
package com.dianping.nvnetwork.failover;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.http.HttpClient;

import rx.Observable;
import rx.functions.Func1;

public class FailoverHttpService implements HttpClient {
    public final HttpClient httpService;
    public final HttpClient tunnelService;

    public FailoverHttpService(HttpClient httpService, HttpClient tunnelService) {
        this.httpService = httpService;
        this.tunnelService = tunnelService;
    }

    @Override
    public Observable<Response> exec(final Request request) {
        if (tunnelService == null) {
            return httpService.exec(request);
        }
        return tunnelService.exec(request).onErrorResumeNext(new Func1<Throwable, Observable<? extends Response>>() {
            @Override
            public Observable<? extends Response> call(Throwable error) {
                return httpService.exec(request);
            }
        });
    }
}
