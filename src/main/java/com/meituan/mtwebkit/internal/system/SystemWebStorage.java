/*
 * Routes MTWebStorage operations to the process-wide platform WebStorage. Deletions and quota
 * changes pass straight through. The asynchronous queries wrap each non-null MTValueCallback in an
 * adapter class before handing it to the platform.
 */
package com.meituan.mtwebkit.internal.system;

import android.webkit.WebStorage;

import com.meituan.mtwebkit.MTValueCallback;
import com.meituan.mtwebkit.MTWebStorage;

import java.util.Map;

public final class SystemWebStorage extends MTWebStorage {

    public WebStorage webStorage = WebStorage.getInstance();

    @Override
    public final void deleteAllData() {
        webStorage.deleteAllData();
    }

    @Override
    public final void deleteOrigin(String origin) {
        webStorage.deleteOrigin(origin);
    }

    @Override
    public final void getOrigins(MTValueCallback<Map> callback) {
        // A null callback is passed on as null rather than wrapped, so the platform receives no
        // callback at all.
        webStorage.getOrigins(callback == null ? null : new OriginsCallbackAdapter(callback));
    }

    @Override
    public final void getQuotaForOrigin(String origin, MTValueCallback<Long> callback) {
        webStorage.getQuotaForOrigin(origin, callback == null ? null : new QuotaCallbackAdapter(callback));
    }

    @Override
    public final void getUsageForOrigin(String origin, MTValueCallback<Long> callback) {
        webStorage.getUsageForOrigin(origin, callback == null ? null : new UsageCallbackAdapter(callback));
    }

    @Override
    public final void setQuotaForOrigin(String origin, long quota) {
        webStorage.setQuotaForOrigin(origin, quota);
    }
}
