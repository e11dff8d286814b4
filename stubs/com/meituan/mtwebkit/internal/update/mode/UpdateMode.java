/** Stand-in for the maker's WebView engine update: whether the engine's settings stop update checks in this mode. */
package com.meituan.mtwebkit.internal.update.mode;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;

public final class UpdateMode {
    private UpdateMode() {
    }

    public static boolean isCheckUpdateBlocked() {
        return MTWebViewConfigManager.prefs.getBoolean("mt_webview_block_check_update_key", false);
    }
}
