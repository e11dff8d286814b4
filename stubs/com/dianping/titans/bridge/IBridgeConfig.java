/** Stand-in for the maker's web container: the host's settings that the bridge hands to pages. */
package com.dianping.titans.bridge;

import android.content.Context;

import java.util.Map;

public interface IBridgeConfig {
    Map<String, String> appInfoExtra();

    int catId();

    String scheme();

    String uuid();

    String getDeviceLevel(Context context);

    String wxId();

    String userToken();

    String ssoToken();

    String imei(Context context);

    String mac(Context context);

    String innerUrlKey();

    String knbAppid();

    boolean isAccessWhite(String url);

    boolean isSchemeInWhite(String scheme);

    boolean supportSSO();

    boolean isDebug();
}
