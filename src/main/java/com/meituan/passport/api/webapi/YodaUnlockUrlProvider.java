/*
 * Builds the Yoda unlock page URL from the environment number reported by the environment plugin.
 * Environments 2 and 3 switch to their own staging or test host. Environment 1 and any other value
 * keep the production host over https. The same fixed path is appended in every case.
 */
package com.meituan.passport.api.webapi;

import com.meituan.passport.plugins.PluginManager;

public final class YodaUnlockUrlProvider {

    private static final String LEGO_AUTHORITY_SERVER = "passport.example";
    private static final String HTTPS_PROTOCOL = "https://";

    public static String getYodaUnlockUrl() {
        final String authority;
        final String protocol;
        // 2、3 为线下环境，使用 http
        switch (PluginManager.getInstance().getEnvironmentPlugin().getEnvironment()) {
            case 2:
                authority = LEGO_AUTHORITY_SERVER.replace(LEGO_AUTHORITY_SERVER, "passport-staging.example");
                protocol = HTTPS_PROTOCOL.replace(HTTPS_PROTOCOL, "http://");
                break;
            case 3:
                authority = LEGO_AUTHORITY_SERVER.replace(LEGO_AUTHORITY_SERVER, "passport-test.example");
                protocol = HTTPS_PROTOCOL.replace(HTTPS_PROTOCOL, "http://");
                break;
            case 1:
            // Unknown environment numbers fall through to the production host, the same as 1.
            default:
                authority = LEGO_AUTHORITY_SERVER.replace(LEGO_AUTHORITY_SERVER, LEGO_AUTHORITY_SERVER);
                protocol = HTTPS_PROTOCOL.replace(HTTPS_PROTOCOL, HTTPS_PROTOCOL);
                break;
        }

        return protocol + authority + "/useraccount/new/unlock/yoda";
    }
}
