package com.dianping.sdk.pike;

/** Stand-in for the maker's Pike SDK: told when a client operation has completed. */
public interface ResultCallback {
    void onResult();
}
