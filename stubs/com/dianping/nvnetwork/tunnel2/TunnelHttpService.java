/** Stand-in for the maker's network SDK (NV): the long-connection tunnel client; there is no tunnel server here, so each request fails and failover sends it over HTTP. */
package com.dianping.nvnetwork.tunnel2;

import android.content.Context;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.http.HttpClient;

import java.io.IOException;

import rx.Observable;

public class TunnelHttpService implements HttpClient {
    public final Context context;

    public TunnelHttpService(Context context) {
        this.context = context;
    }

    @Override
    public Observable<Response> exec(Request request) {
        return Observable.error(new IOException("no tunnel connection for " + request.url()));
    }
}
