/** Stand-in for the maker's network SDK (NV): the plain HTTP client, sending each request over HttpURLConnection through NVDefaultNetworkService. */
package com.dianping.nvnetwork.http.impl;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.http.HttpClient;

import rx.Observable;

public class RxDefaultHttpService implements HttpClient {
    private volatile NVDefaultNetworkService service;

    @Override
    public Observable<Response> exec(Request request) {
        if (service == null) {
            synchronized (this) {
                if (service == null) {
                    service = new NVDefaultNetworkService.Builder(NVGlobal.context()).build();
                }
            }
        }
        return service.exec(request);
    }

    /** Upload progress of one request (bytes of its body sent of the total), posted on the RxBus. */
    public static final class ProgressUpdate {
        public final String reqId;
        public final int total;
        public final int current;

        public ProgressUpdate(String reqId, int total, int current) {
            this.reqId = reqId;
            this.total = total;
            this.current = current;
        }
    }
}
