/** Stand-in for the maker's Skyeye business-monitor SDK: the monitor's report calls. */
package com.sankuai.meituan.skyeye.library.core;

import java.util.Map;

public interface ISkyeyeMonitor {
    void reportEvent(String business, String module, String type, Map businessInfo);

    void reportEventWithDescribe(String business, String module, String type, String desc, Map businessInfo);
}
