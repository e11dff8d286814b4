/** Stand-in for the region-info SDK's service: the host the maker's servers are reached at in this region. */
package com.meituan.android.regioninfo.serviceinterface;

public interface RegionService {
    String getHost();
}
