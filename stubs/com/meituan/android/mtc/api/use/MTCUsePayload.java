/** Stand-in for the maker's canvas bridge use() payload: the key of the service to call. */
package com.meituan.android.mtc.api.use;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

public class MTCUsePayload extends MTCBasePayload {
    public String key;
}
