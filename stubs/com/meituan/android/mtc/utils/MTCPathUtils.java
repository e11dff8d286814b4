/** Stand-in for the maker's canvas path helper: the canvas root and base library directories under the app's files dir. */
package com.meituan.android.mtc.utils;

import android.content.Context;
import java.io.File;

public final class MTCPathUtils {
    private MTCPathUtils() {
    }

    public static File getRootDir(Context context) {
        Context c = context != null ? context : com.meituan.android.singleton.AppContextHolder.context;
        File dir = new File(c.getFilesDir(), "mtc");
        dir.mkdirs();
        return dir;
    }

    public static File getBaseLibDir(Context context) {
        File dir = new File(getRootDir(context), "baselib");
        dir.mkdirs();
        return dir;
    }
}
