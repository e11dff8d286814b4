package com.dianping.nvlbservice;

/** Stand-in for the maker's load-balancer service: the protocols whose server nodes it keeps. */
public enum LbProtocol {
    SHARK,
    QUIC,
    PIKE,
    PIKE_IPV6
}
