/*
 * Receives pushed authentication configuration through a Horn callback. When z is true and str is
 * non-empty, it caches str in local storage under a fixed key and hands it to
 * ImproveIsLoginAccuracyHornUtils for parsing.
 */
package com.meituan.passport.utils;

import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.HornCallback;

public final class AuthConfigHornCallback implements HornCallback {
    public final CIPStorageCenter authConfigStorage;

    @Override
    public final void onChanged(boolean z, String str) {
        CIPStorageCenter storageCenter = this.authConfigStorage;
        // Any other update is ignored, so neither the cached copy nor the parsed state changes.
        if (z && !TextUtils.isEmpty(str)) {
            if (storageCenter != null) {
                storageCenter.setString("passportAuthenticationConfig_Android", str);
            }
            ImproveIsLoginAccuracyHornUtils.parseConfigResult(str);
        }
    }

    public AuthConfigHornCallback(CIPStorageCenter storageCenter) {
        this.authConfigStorage = storageCenter;
    }
}
