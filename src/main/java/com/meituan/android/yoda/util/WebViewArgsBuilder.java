/*
 * Builds the argument Bundle for an H5 verification page. It stores the request code and list
 * index. It then assembles the page URL from the registry's base URL, the network environment, the
 * index values, a web-or-KNB flag, a callback name and optional UI colors. The processed URL is
 * stored under its own key.
 */
package com.meituan.android.yoda.util;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.meituan.android.yoda.config.ui.UiConfig;
import com.meituan.android.yoda.monitor.log.YodaLog;
import com.meituan.android.yoda.plugins.PluginRegistry;

public final class WebViewArgsBuilder {

    public static Bundle buildWebBundle(@NonNull String requestCode, int i, int j, boolean isKNB) {
        Bundle arguments = new Bundle();
        arguments.putString("request_code", requestCode);
        arguments.putString("listIndex", String.valueOf(i));

        String listIndex = String.valueOf(i);
        String next = String.valueOf(j);
        PluginRegistry registry = PluginRegistry.instance;
        int netEnv = registry.getNetEnvProvider().getNetEnv();
        String env;
        // Network env values 2, 3 and 4 select "test"; every other value selects the fixed
        // non-test value.
        if (netEnv != 2 && netEnv != 3 && netEnv != 4) {
            Context context = AppUtils.appContext;
            env = "meituan";
        } else {
            env = "test";
        }
        final String yodaKnbKey = !isKNB ? "YodaWeb" : "YodaKNB";
        StringBuilder url = new StringBuilder(registry.getBaseUrl(true));
        // Values are appended as given. For example, requestCode abc, i 0, j 1 and isKNB false
        // give
        // general_page?requestCode=abc&env=...&listIndex=0&next=1&YodaWeb=1&succCallbackKNBFun=yodaWebCallback.
        url.append("v2/app/general_page?").append("requestCode").append("=").append(requestCode);
        url.append("&").append("env").append("=").append(env);
        url.append("&").append("listIndex").append("=").append(listIndex);
        url.append("&").append("next").append("=").append(next);
        url.append("&").append(yodaKnbKey).append("=").append("1");
        url.append("&");
        url.append("succCallbackKNBFun");
        url.append("=");
        url.append("yodaWebCallback");

        // theme color and button text color are only appended when configured
        if (UiConfig.getInstance().hasThemeColor()) {
            url.append("&");
            url.append("yodaCommonThemeColor");
            url.append("=");
            url.append(AppUtils.formatColor(UiConfig.getInstance().getThemeColor()));
        }
        if (UiConfig.getInstance().hasButtonTextColor()) {
            url.append("&");
            url.append("yodaButtonTextColor");
            url.append("=");
            url.append(AppUtils.formatColor(UiConfig.getInstance().getButtonTextColor()));
        }

        // The stored URL is whatever AppUtils.processUrl returns, and it is logged at warn level
        // before being put in the bundle.
        String finalUrl = AppUtils.processUrl(url.toString());
        YodaLog.warn("KNBUtil", "H5 url = " + finalUrl);
        arguments.putString("wenview_url", finalUrl);
        return arguments;
    }
}
