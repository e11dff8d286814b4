/** Stand-in for the maker's canvas bridge failure payload: "api:fail message". */
package com.meituan.android.mtc.api.framework.payload;

public class MTCBaseFailPayload extends MTCBasePayload {
    public MTCBaseFailPayload(String apiName, String message) {
        this.errMsg = apiName + ":fail " + message;
    }
}
