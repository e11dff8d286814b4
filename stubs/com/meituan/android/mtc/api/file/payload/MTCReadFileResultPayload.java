/** Stand-in for the maker's canvas file API answer: the fields its callers use. */
package com.meituan.android.mtc.api.file.payload;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

public class MTCReadFileResultPayload extends MTCBasePayload {
    public String data;

    public MTCReadFileResultPayload(String apiName) {
        super(apiName);
    }
}
