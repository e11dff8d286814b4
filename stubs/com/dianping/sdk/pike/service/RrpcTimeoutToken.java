/** Stand-in for the maker's Pike SDK: the payload of an RRPC session's timeout message. */
package com.dianping.sdk.pike.service;

public final class RrpcTimeoutToken {
    public final String rrpcId;

    public RrpcTimeoutToken(String rrpcId) {
        this.rrpcId = rrpcId;
    }
}
