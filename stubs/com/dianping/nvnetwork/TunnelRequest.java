package com.dianping.nvnetwork;

import java.util.HashMap;

/** Stand-in for the maker's shark tunnel request: the url, headers and body a RequestTask carries. */
public class TunnelRequest {
    public String url;
    public HashMap<String, String> headers;
    public byte[] body;
}
