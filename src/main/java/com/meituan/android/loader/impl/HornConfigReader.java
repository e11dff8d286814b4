/*
 * Loads the dynamic-library Horn config, stored as JSON in a CIP storage bucket, and parses it
 * with a shared Gson instance. Falls back to a default DynHornConfig when the stored string is
 * absent or empty, parses to null, or fails to parse.
 */
package com.meituan.android.loader.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.loader.impl.bean.DynHornConfig;

public final class HornConfigReader {

    public static Gson gson = new Gson();

    /**
     * 获取horn配置
     */
    public static DynHornConfig readHornConfig() {

        // The default means callers never get null, which getHornConfig relies on to cache the
        // result.
        DynHornConfig result = new DynHornConfig();
        CIPStorageCenter storage = CIPStorageCenter.instance(null, "mtplatform_dynlib_horn", 2);
        String body = storage.getString("dynlib_horn", null);

        if (!TextUtils.isEmpty(body)) {
            try {
                DynHornConfig config = gson.fromJson(body, DynHornConfig.class);
                if (config != null) {
                    result = config;
                }
                DynLog.logInfo("readHornConfig from file: "+result.toString());
            } catch (Exception e) {
                // On a parse failure the default object is kept and the error is logged, not
                // rethrown.
                DynLog.logError("readHornConfig failed, errMsg:" + e.toString());
            }
        }
        return result;
    }

    private HornConfigReader() {}
}
