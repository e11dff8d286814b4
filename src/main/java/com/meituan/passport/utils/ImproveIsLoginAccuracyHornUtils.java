/*
 * Holds the device-authentication switches from remote config. The first call to
 * isAuthenticationEnabled or loadHornConfig parses the value cached in CIP storage into
 * authTokenBean and registers a Horn callback for the same key. Later calls only read the current
 * bean.
 */
package com.meituan.passport.utils;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;

public final class ImproveIsLoginAccuracyHornUtils {
    public static boolean hornConfigLoaded;
    /**
     * Both flags start false, so authentication stays off until a config is parsed.
     */
    public static AuthenticationTokenBean authTokenBean = new AuthenticationTokenBean();

    public static boolean isAuthenticationEnabled() {
        loadHornConfig();
        return authTokenBean.enableAuthentication;
    }

    /**
     * An empty or null string, a parse error, or a JSON null leaves the previous bean in place.
     * Parse errors are only logged.
     */
    public static void parseConfigResult(String res) {
        AuthenticationTokenBean hornBean;
        if (!TextUtils.isEmpty(res)) {
            try {
                JsonElement jsonObject = new JsonParser().parse(res);

                hornBean = new Gson().fromJson(jsonObject, AuthenticationTokenBean.class);

                if (hornBean != null) {
                    authTokenBean = hornBean;
                }

                PassportLog.logMessage("ImproveIsLoginAccuracyHornUtils.parseConfigResult", "hornBean =" + authTokenBean.toString(), "");
            } catch (Exception e) {
                PassportLog.logMessage("ImproveIsLoginAccuracyHornUtils.parseConfigResult", "Exception e=" + e, "");
            }
        }
    }

    /**
     * 拉取horn配置
     */
    public static void loadHornConfig() {
        if (hornConfigLoaded) {
            return;
        }
        // The flag is set before loading, so a second call returns at once even if parsing fails.
        // A missing storage center passes null, which parses to nothing.
        hornConfigLoaded = true;
        final CIPStorageCenter cipStorage = PassportSupport.getCipStorageCenter();
        parseConfigResult(cipStorage != null ? cipStorage.getString("passportAuthenticationConfig_Android", "") : null);
        Horn.register("passportAuthenticationConfig_Android",
                new AuthConfigHornCallback(cipStorage));
    }

    @Keep
    public static class AuthenticationTokenBean {
        /**
         * 是否开启设备验签
         */
        @Keep
        public boolean enableAuthentication;
        /**
         * 是否禁用展示登出UI
         */
        @Keep
        public boolean disableLogoutUI;
    }

}
