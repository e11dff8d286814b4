/** Stand-in for the maker's canvas bridge payload base class: carries the callback (api) name. */
package com.meituan.android.mtc.api.framework.payload;

public class MTCBasePayload {
    public String errMsg;

    public MTCBasePayload() {
    }

    public MTCBasePayload(String callbackName) {
        this.errMsg = callbackName + ":ok";
    }
}
