/** Stand-in for the router SDK's local route config source: the configs shipped with the app. */
package com.sankuai.meituan.router.config;

import java.util.List;

public interface RouteConfigProvider {
    List<RouteConfig> getConfigs();
}
