package com.dianping.sdk.pike;

/** Stand-in for the maker's Pike long-connection SDK: the result of one upstream send. */
public interface SendCallback {
    void onSuccess(String result);

    void onFailed(int errorCode, String errorMessage);
}
