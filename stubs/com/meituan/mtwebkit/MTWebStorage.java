/** Stand-in for the maker's WebView engine: the web storage (origins, quota, usage) that a WebView implementation supplies. */
package com.meituan.mtwebkit;

import java.util.Map;

public abstract class MTWebStorage {
    public abstract void deleteAllData();

    public abstract void deleteOrigin(String origin);

    public abstract void getOrigins(MTValueCallback<Map> callback);

    public abstract void getQuotaForOrigin(String origin, MTValueCallback<Long> callback);

    public abstract void getUsageForOrigin(String origin, MTValueCallback<Long> callback);

    public abstract void setQuotaForOrigin(String origin, long quota);
}
