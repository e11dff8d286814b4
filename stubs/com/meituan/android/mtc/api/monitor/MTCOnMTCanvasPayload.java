/** Stand-in for the maker's canvas bridge onMTCanvasEvent payload: the raw parameter string of the call. */
package com.meituan.android.mtc.api.monitor;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

public class MTCOnMTCanvasPayload extends MTCBasePayload {
    public String rawParam;

    public MTCOnMTCanvasPayload(String apiName, String rawParam) {
        super(apiName);
        this.rawParam = rawParam;
    }
}
