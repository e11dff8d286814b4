/** Stand-in for the maker's canvas abortRequest payload. */
package com.meituan.android.mtc.api.request;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

public class MTCRequestTaskAbortPayload extends MTCBasePayload {
    public String taskId;
}
