/*
 * Receives pushed prelogin configuration. When z is true and str is non-empty, it caches str in
 * local storage under a fixed key and reparses it through PreloginUtils.
 */
package com.meituan.passport.utils;

import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.HornCallback;

public final class PreloginHornCallback implements HornCallback {
    public final CIPStorageCenter centerStorage;

    @Override
    public final void onChanged(boolean z, String str) {
        if (z && !TextUtils.isEmpty(str)) {
            CIPStorageCenter storageCenter = this.centerStorage;
            if (storageCenter != null) {
                storageCenter.setString("android_account_isCouldGetPhoneNum", str);
            }
            // Passing false lets parseConfigResult request an operator login when the new config
            // sets beginGetOneKeyPhoneNum.
            PreloginUtils.parseConfigResult(str, false);
        }
    }

    public PreloginHornCallback(CIPStorageCenter storageCenter) {
        this.centerStorage = storageCenter;
    }
}
