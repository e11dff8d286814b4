/*
 * Static helpers: mapErrorCode turns a server status into an SDK error code, and initEnv reads the
 * current search environment.
 */
package com.sankuai.meituan.mapsdk.internal;

import com.sankuai.meituan.mapsdk.search.core.MapSearch;
import com.sankuai.meituan.mapsdk.search.core.MapSearchEnv;

/**
 * errorCode配置类
 */
public final class ErrorCodes {
    private ErrorCodes() {
    }

    public static int mapErrorCode(int code) {
        if (code == 200) {
            // http success
            return 1000;
        }
        // Example: 404 becomes 1404, while 107 or 1500 pass through unchanged.
        if (code >= 108 && code <= 999) {
            // sdk custom code 1108-1999
            code += 1000;
        }
        return code;
    }

    // 读取当前环境; 所有环境都使用同一组地址
    public static void initEnv() {
        MapSearch.getMapSearchEnv();
        MapSearchEnv env = MapSearchEnv.STAGE;
    }
}
