/**
 * Stand-in for the maker's WebView engine config: its settings (the "mtplatform_mtwebview"
 * storage) and the engine package the update put under files/mtwebview/ (an APK, read with the
 * package manager); null while none is there.
 */
package com.meituan.mtwebkit.internal;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.meituan.android.cipstorage.CIPStorageCenter;

import java.io.File;

public final class MTWebViewConfigManager {
    public static final CIPStorageCenter prefs = CIPStorageCenter.instance(AppContextProvider.getContext(), "mtplatform_mtwebview", 2);

    private MTWebViewConfigManager() {
    }

    public static boolean isCheckUpdateDisabled() {
        return prefs.getBoolean("mt_webview_disable_check_update_key", false);
    }

    public static PackageInfo getPackageInfo() {
        Context context = AppContextProvider.getContext();
        if (context == null) {
            return null;
        }
        File[] files = new File(context.getFilesDir(), "mtwebview").listFiles((dir, name) -> name.endsWith(".apk"));
        if (files == null) {
            return null;
        }
        PackageInfo newest = null;
        for (File apk : files) {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
            if (info != null && (newest == null || info.versionCode > newest.versionCode)) {
                newest = info;
            }
        }
        return newest;
    }
}
