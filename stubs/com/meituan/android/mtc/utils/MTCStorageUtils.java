/** Stand-in for the maker's canvas storage helper: a named directory under the app's files dir. */
package com.meituan.android.mtc.utils;

import android.content.Context;
import java.io.File;

public final class MTCStorageUtils {
    private MTCStorageUtils() {
    }

    public static String getDirPath(Context context, String name) {
        Context c = context != null ? context : com.meituan.android.singleton.AppContextHolder.context;
        File dir = new File(c.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
