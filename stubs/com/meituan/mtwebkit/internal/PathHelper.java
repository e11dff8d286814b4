/** Stand-in for the maker's WebView engine: where its packages are kept (files/mtwebview, where MTWebViewConfigManager looks). */
package com.meituan.mtwebkit.internal;

import android.content.Context;

import java.io.File;

public final class PathHelper {
    public static final String rootDir = rootDir();

    private PathHelper() {
    }

    private static String rootDir() {
        Context context = AppContextProvider.getContext();
        return context == null ? null : new File(context.getFilesDir(), WebViewInfo.webViewDir).getPath();
    }

    public static File getDownloadDir() {
        return new File(rootDir);
    }
}
