/** Stand-in for the maker's region-info SDK: the service type looked up under "base_region_info" (no members are called). */
package com.meituan.android.regioninfo.serviceinterface;

public interface RegionInfoService {
}
