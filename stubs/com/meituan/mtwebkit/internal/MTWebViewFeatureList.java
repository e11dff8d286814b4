/** Stand-in for the maker's WebView engine: its feature switches, read from the engine's settings (off unless set there). */
package com.meituan.mtwebkit.internal;

public final class MTWebViewFeatureList {
    private MTWebViewFeatureList() {
    }

    public static boolean checkRemoteIfSupport(String feature) {
        return MTWebViewConfigManager.prefs.getBoolean(feature, false);
    }
}
