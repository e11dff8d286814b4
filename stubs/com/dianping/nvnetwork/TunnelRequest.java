package com.dianping.nvnetwork;

import java.util.HashMap;

/** Stand-in for the maker's shark tunnel request: the url, headers, body and trace id a RequestTask carries. */
public class TunnelRequest {
    public String url;
    public HashMap<String, String> headers;
    public byte[] body;
    /** The trace id its timing stages are recorded under. */
    public String requestId;
    /** The packet id, its secure and MAC flags, whether it carries HTTP, and its compress type and zip. */
    public String id;
    public boolean isSecure;
    public int macFlag;
    public boolean httpRequest;
    public int compressType;
    public int zip;
}
