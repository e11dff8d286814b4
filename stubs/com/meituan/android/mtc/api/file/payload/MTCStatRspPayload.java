/** Stand-in for the maker's canvas file API answer to stat: one file's stats, or a list of paths with theirs. */
package com.meituan.android.mtc.api.file.payload;

import com.meituan.android.mtc.api.file.payload.entity.StatRspData;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

public class MTCStatRspPayload<T> extends MTCBasePayload {
    public T stats;

    public MTCStatRspPayload(String apiName) {
        super(apiName);
    }

    public static class StatRspDirWrapper {
        public String path;
        public StatRspData stats;
    }
}
