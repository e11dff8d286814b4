/** Stand-in for the maker's network SDK (NV): a client that executes a request and emits its response. */
package com.dianping.nvnetwork.http;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import rx.Observable;

public interface HttpClient {
    Observable<Response> exec(Request request);
}
