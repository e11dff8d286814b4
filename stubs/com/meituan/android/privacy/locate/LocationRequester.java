/** Stand-in for the privacy SDK's location requester: only its cache-result callback type is used here. */
package com.meituan.android.privacy.locate;

import com.meituan.android.common.locate.MtLocation;

public final class LocationRequester {
    private LocationRequester() {
    }

    /** Gets the cached fix and whether it is missing or expired (then a fresh fix is asked for). */
    public interface CacheCallback extends LocationCache.LocationCallback {
        void onCacheResult(MtLocation location, boolean isHistory);
    }
}
