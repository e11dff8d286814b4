/** Stand-in for the maker's canvas storage helpers: a named folder in the app's own files. */
package com.meituan.android.mtc.utils;

import android.content.Context;

import java.io.File;

public final class MTCStorageUtils {
    private MTCStorageUtils() {
    }

    /** The folder for a name; a null context means the application's. */
    public static String getDirPath(Context context, String name) {
        Context base = context != null ? context : com.meituan.android.singleton.c_2.a;
        File dir = new File(base.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
