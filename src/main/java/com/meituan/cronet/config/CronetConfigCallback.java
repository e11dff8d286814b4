/*
 * Handles pushed config updates: on a change it raises initState to at least 2, reparses the JSON
 * and applies it. The raise is skipped when initState is already higher, so a later progress code
 * is never moved back.
 */
package com.meituan.cronet.config;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.cronet.util.CronetLog;

public final class CronetConfigCallback implements HornCallback {
    @Override
    public final void onChanged(boolean z, String result) {
        if (z) {
            CronetLog.info(new String("cronet config changed, result:"), result);
            if (CronetConfigManager.initState < 2) {
                CronetConfigManager.initState = 2;
            }
            CronetConfigManager.parseConfig(result);
            CronetConfigManager.applyConfig();
        }
    }
}
