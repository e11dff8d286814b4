/*
 * Returns the first service that ServiceLoader registers for cls under key str. It returns null
 * when none is registered or loading throws; the exception is logged, not rethrown.
 */
package com.meituan.passport.utils;

import com.sankuai.common.utils.CollectionUtils;

import java.util.List;

public final class ServiceLoaderUtils {
    public static <T> T loadProvider(Class<T> cls, String str) {
        try {
            List loadServices = com.sankuai.meituan.serviceloader.ServiceLoader.loadServices(cls, str, null);
            if (!CollectionUtils.isEmpty(loadServices)) {
                return (T) loadServices.get(0);
            }
        } catch (Exception e) {
            // The key and the exception message are joined with no separator.
            PassportLog.logMessage("ServiceLoaderUtils", "Failed to load provider: " + str + e.getMessage(), "");
        }
        return null;
    }
}
