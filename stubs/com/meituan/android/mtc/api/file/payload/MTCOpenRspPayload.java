/** Stand-in for the maker's canvas file API answer: the fields its callers use. */
package com.meituan.android.mtc.api.file.payload;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

public class MTCOpenRspPayload extends MTCBasePayload {
    public String fd;

    public MTCOpenRspPayload(String apiName) {
        super(apiName);
    }
}
