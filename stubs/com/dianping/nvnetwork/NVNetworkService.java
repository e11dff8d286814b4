package com.dianping.nvnetwork;

import rx.Observable;

/** Stand-in for the maker's NV network: runs requests. */
public interface NVNetworkService {
    Observable<Response> exec(Request request);

    Response execSync(Request request);

    void abort(Request request);
}
