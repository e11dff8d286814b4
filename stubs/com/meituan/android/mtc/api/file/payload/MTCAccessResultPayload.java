/** Stand-in for the maker's canvas file API answer to access: whether the path exists. */
package com.meituan.android.mtc.api.file.payload;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

public class MTCAccessResultPayload extends MTCBasePayload {
    public boolean exists;
}
