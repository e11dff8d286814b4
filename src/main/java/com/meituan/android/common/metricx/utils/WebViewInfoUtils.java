/*
 * Reads the device's current WebView provider package once and caches its package name and version
 * in one static WebViewInfo that both getters share. The first call made with a non-null context
 * fills the cache, and later calls return the cached values whatever context they pass. A null
 * context before that first fill makes the getters return null. A missing provider leaves both
 * fields as "" instead of null.
 */
package com.meituan.android.common.metricx.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.meituan.WebViewInfo;

public final class WebViewInfoUtils {

    public static WebViewInfo webViewInfo;

    /**
     * The context is only checked for null; the provider is looked up through the static WebView
     * API, not through the context.
     */
    public static boolean initWebViewInfo(final Context context) {
        if (webViewInfo == null) {
            if (context == null) {
                return false;
            }
            webViewInfo = new WebViewInfo();
            if (!webViewInfo.loaded) {
                PackageInfo packageInfo = null;
                try {
                    // getCurrentWebViewPackage can return null when no provider is available, and
                    // a NullPointerException from inside the lookup is treated the same way.
                    packageInfo = WebView.getCurrentWebViewPackage();
                } catch (NullPointerException e) {
                }
                if (packageInfo == null) {
                    webViewInfo.loaded = true;
                    if (webViewInfo.versionName == null) {
                        webViewInfo.versionName = "";
                    }
                    if (webViewInfo.packageName == null) {
                        webViewInfo.packageName = "";
                    }
                } else {
                    // The finally block marks the info loaded and replaces null fields with ""
                    // even if the copy from PackageInfo is cut short.
                    try {
                        webViewInfo.versionName = packageInfo.versionName;
                        webViewInfo.packageName = packageInfo.packageName;
                    } finally {
                        webViewInfo.loaded = true;
                        if (webViewInfo.versionName == null) {
                            webViewInfo.versionName = "";
                        }
                        if (webViewInfo.packageName == null) {
                            webViewInfo.packageName = "";
                        }
                    }
                }
            }
        }
        // Returns true once the cache exists, even if both fields are empty strings.
        return true;
    }

    public static String getWebViewPackageName(final Context context) {
        if (initWebViewInfo(context)) {
            return webViewInfo.packageName;
        }
        return null;
    }

    public static String getWebViewVersion(final Context context) {
        if (initWebViewInfo(context)) {
            return webViewInfo.versionName;
        }
        return null;
    }

}
