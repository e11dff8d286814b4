/** Stand-in for the maker's JS bridge yoda verification answer: the request and its outcome codes. */
package com.meituan.msi.yoda;

public class YodaResponse {
    public String requestCode;
    public String responseCode;
    public int businessErrorCode;
    public String businessErrorMsg;
}
