/** Stand-in for the maker's JS bridge mapi sendRequest answer: the body, headers and status of the reply. */
package com.meituan.msi.mapi.base;

import java.util.Map;

public class SendRequestResponse {
    public Result result;

    public static class Result {
        public String data;
        public Map<String, String> responseHeaders;
        public int statusCode;
    }
}
