/*
 * Contract for getting a UUID asynchronously via callback, directly, or from a cache.
 */
package com.meituan.android.common.horn.extra.uuid;

import android.content.Context;

public interface UuidProvider {
    void fetchUuid(Context context, UuidCallback callback);

    String getUuid(Context context);

    String getCachedUuid(Context context);
}
