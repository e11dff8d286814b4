/*
 * Builds the user agent string from device build info, screen metrics and NetEnv app details,
 * URL-encoding any field with control or non-ASCII characters. Its config and cached string are
 * volatile, so a write on one thread is seen by readers on others.
 */
package com.sankuai.meituan.kernel.net.singleton;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.kernel.net.base.NetConstants;
import com.sankuai.meituan.kernel.net.base.NetEnv;
import com.sankuai.meituan.kernel.net.base.NetEnvInfo;

import java.net.URLEncoder;

public final class UserAgentProvider {
    public static volatile RemoteConfig2 config = new RemoteConfig2();
    public static volatile String userAgent = "";

    /**
     * Gson-mapped flags; each starts as true and keeps that value when the JSON omits it.
     */
    public static final class RemoteConfig2 {
        @SerializedName("delete_location")
        public boolean deleteLocation = true;

        @SerializedName("change_utm_deviceid")
        public boolean changeUtmDeviceId = true;

        @SerializedName("change_msid_deviceid")
        public boolean changeMsidDeviceId = true;
    }

    // URL-encodes the value only when it contains control or non-ASCII characters.
    public static String encodeNonAscii(String str) {
        if (!TextUtils.isEmpty(str)) {
            boolean needsEncoding = false;
            int length = str.length();
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if (str.charAt(i) < ' ' || str.charAt(i) >= 127) {
                    needsEncoding = true;
                    break;
                } else {
                    i++;
                }
            }
            if (needsEncoding) {
                try {
                    return URLEncoder.encode(str, "UTF-8");
                } catch (Exception e) {
                    return "";
                }
            }
        }
        return str;
    }

    public static final String buildUserAgent() {
        String versionCode;
        String deviceId;
        String versionName;
        String cityName;
        if (NetEnv.getNetInfo() != null) {
            NetEnvInfo netInfo = NetEnv.getNetInfo();
            versionName = netInfo.versionName() != null ? netInfo.versionName() : "";
            versionCode = String.valueOf(netInfo.versionCode());
            cityName = netInfo.getCityName() != null ? netInfo.getCityName() : "";
            deviceId = netInfo.deviceId() != null ? netInfo.deviceId() : "";
        } else {
            versionCode = "";
            deviceId = "";
            versionName = "";
            cityName = "";
        }
        // Ten fields are joined by "-". For example brand B, release 14, model M, 2400 by 1080 at
        // 420 dpi, version 1.2 (12), device d1 and no city give "ExampleApp
        // /B-14-M-2400-1080-420-1.2-12-d1-".
        return "ExampleApp /" + (((((((((encodeNonAscii(Build.BRAND) + "-" + encodeNonAscii(Build.VERSION.RELEASE)) + "-" + encodeNonAscii(Build.MODEL)) + "-" + String.valueOf(NetConstants.screenHeight)) + "-" + String.valueOf(NetConstants.screenWidth)) + "-" + String.valueOf(NetConstants.densityDpi)) + "-" + encodeNonAscii(versionName)) + "-" + versionCode) + "-" + encodeNonAscii(deviceId)) + "-" + encodeNonAscii(cityName));
    }
}
