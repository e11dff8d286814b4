package com.dianping.nvnetwork;

/** Stand-in for the maker's NV network: receives the outcome of a request. */
public interface BaseListener {
    void onSuccess(Request request, Response response);

    void onFailure(Request request, Response response);
}
