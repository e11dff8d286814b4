/**
 * Stand-in for the maker's HTTP DNS SDK entry (under its shrunk name): when the user's city
 * changes, the DNS config is fetched again for that city through the config fetcher.
 */
package com.meituan.android.httpdns;

import android.content.Context;

public final class i {
    private i() {
    }

    public static void b(Context context, String cityId) {
        if (context == null) {
            return;
        }
        new HornConfigFetcher().resolveDomain(context, cityId, new HttpDnsCallbackImpl());
    }
}
