/*
 * Holds the common login switches delivered through Horn under one key. The first query of a
 * switch calls registerHorn, which parses any copy cached in CIP storage and then registers a Horn
 * callback. Each changed, non-empty payload is written back to storage and parsed into the static
 * config. Until a payload parses, the switches keep the defaults of a new CommonHornBean.
 */
package com.meituan.passport.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.passport.pojo.CommonHornBean;

public final class CommonHornConfig {
    public static CommonHornBean config = new CommonHornBean();
    public static boolean registered = false;


    public static boolean isStandardCookieDisabled() {
        registerHorn();
        return config.disableStandardCookie;
    }

    public static boolean isUpdateHelpEnabled() {
        registerHorn();
        return config.enableUpdateHelp;
    }

    /**
     * Empty input is ignored, and a parse failure or a null result leaves the previous config in
     * place, so a bad payload does not clear earlier switches.
     */
    public static void parseConfig(String jsonConfig) {
        if (!TextUtils.isEmpty(jsonConfig)) {
            try {
                JsonParser parser = new JsonParser();
                JsonElement jsonElement = parser.parse(jsonConfig);
                Gson gson = new Gson();
                CommonHornBean commonHornBeanRef = gson.fromJson(jsonElement, CommonHornBean.class);
                if (commonHornBeanRef != null) {
                    config = commonHornBeanRef;
                }
                PassportLog.logMessage("parseConfigResult", "hornBean =" + config.toString(), "");

            } catch (Exception e) {
                PassportLog.logMessage("parseConfigResult", "Exception e=" + e, "");
            }
        }
    }

    public static void registerHorn() {
        if (registered) {
            return;
        }
        // Set before any work, so later calls return at once even if storage is unavailable or
        // parsing fails.
        registered = true;
        CIPStorageCenter storage = PassportSupport.getCipStorageCenter();
        PassportLog.logMessage("CommonHornUtils.registerHorn", "", "");
        // The same key names both the cached copy and the Horn registration, so the cached copy is
        // the last payload this callback stored.
        String jsonConfig = storage != null ? storage.getString("accountCommonLoginConfig_Android", "") : null;
        parseConfig(jsonConfig);
        Horn.register("accountCommonLoginConfig_Android", new HornCallback() {
            @Override
            public final void onChanged(boolean isChanged, String str) {
                if (isChanged && !TextUtils.isEmpty(str)) {
                    CIPStorageCenter cIPStorageCenter = storage;
                    if (cIPStorageCenter != null) {
                        cIPStorageCenter.setString("accountCommonLoginConfig_Android", str);
                    }
                    parseConfig(str);
                }
            }
        });
    }

}
