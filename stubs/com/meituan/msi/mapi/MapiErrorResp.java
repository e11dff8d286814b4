// msi mapi bridge's error reply to the page: the status code and message, sent as JSON.
package com.meituan.msi.mapi;

public class MapiErrorResp {
    public int statusCode;
    public String errMsg;
}
