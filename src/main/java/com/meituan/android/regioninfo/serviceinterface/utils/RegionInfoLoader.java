/*
 * Loads RegionInfoService implementations registered under the key "base_region_info" and returns
 * the first one. It returns null when the loader gives null or an empty list.
 */
package com.meituan.android.regioninfo.serviceinterface.utils;

import com.meituan.android.regioninfo.serviceinterface.RegionInfoService;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public final class RegionInfoLoader {

    public static RegionInfoService getRegionInfo() {
        List<RegionInfoService> infoList = ServiceLoader.loadServices(RegionInfoService.class, "base_region_info", null);
        if (infoList == null || infoList.isEmpty()) {
            return null;
        }
        return infoList.get(0);
    }
}
