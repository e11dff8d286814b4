/** Stand-in for the maker's JS bridge mapi sendRequest parameters: the fields its callers use. */
package com.meituan.msi.mapi.base;

public class SendRequestParam {
    public String url;
    public String method;
    public Object params;
    public Object body;
    public Object headers;
    public String cacheType;
    /** Seconds. */
    public int timeout;
    public boolean failOver;
    public boolean signature;
}
