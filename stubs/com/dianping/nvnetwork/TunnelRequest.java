package com.dianping.nvnetwork;

import java.util.HashMap;

/** Stand-in for the maker's shark tunnel request: the url, headers, body and trace id a RequestTask carries. */
public class TunnelRequest {
    public String url;
    public HashMap<String, String> headers;
    public byte[] body;
    /** The trace id its timing stages are recorded under. */
    public String requestId;
}
