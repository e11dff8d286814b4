/** Stand-in for the region-info SDK's lookup: while the debug host is on (NVGlobal debug), the region's host is the debug host, else there is no region service. */
package com.meituan.android.regioninfo.serviceinterface.utils;

import com.dianping.nvnetwork.DebugHostInterceptor;
import com.dianping.nvnetwork.NVGlobal;
import com.meituan.android.regioninfo.serviceinterface.RegionService;

import okhttp3.HttpUrl;

public final class RegionServiceUtils {
    private RegionServiceUtils() {
    }

    public static RegionService getService() {
        final HttpUrl host = HttpUrl.parse(DebugHostInterceptor.debugHost);
        if (!NVGlobal.debug() || !DebugHostInterceptor.getInstance().enabled || host == null) {
            return null;
        }
        return new RegionService() {
            @Override
            public String getHost() {
                return host.host() + ":" + host.port();
            }
        };
    }
}
