/*
 * Writes address-center messages, with a fixed prefix, to Logan, and also to standard output on
 * the internal test channel. It logs only when the stored flag log_update_enable is true.
 */
package com.sankuai.meituan.common.util;

import com.dianping.networklog.Logan;
import com.meituan.android.base.BaseConfig;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.AppContextHolder;

public final class AddressLogger {

    public static Boolean enabled;
    public static CIPStorageCenter storage;

    public static void log(String message) {
        // The flag is read once and cached; if no storage instance is obtained, enabled stays
        // null, nothing is logged, and the next call tries again.
        if (enabled == null) {
            if (storage == null) {
                storage = CIPStorageCenter.instance(AppContextHolder.context, "met_address_channel");
            }
            CIPStorageCenter storageCenter = storage;
            if (storageCenter != null) {
                enabled = Boolean.valueOf(storageCenter.getBoolean("log_update_enable", false));
            }
        }
        if (enabled == null || !enabled.booleanValue()) {
            return;
        }
        String line = "PFAC_address-center_city->" + message;
        // Calling equals on the literal keeps a null channel from throwing.
        if ("meituaninternaltest".equals(BaseConfig.channel)) {
            System.out.println(line);
        }
        Logan.w(line, 3);
    }
}
