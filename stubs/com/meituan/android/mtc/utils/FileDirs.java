/** Stand-in for the maker's canvas file helper: each module's sandbox (root, usr, store, tmp) under the app's files dir. */
package com.meituan.android.mtc.utils;

import android.content.Context;
import java.io.File;

public final class FileDirs {
    private FileDirs() {
    }

    private static File dir(File parent, String name) {
        File d = new File(parent, name);
        if (!d.exists()) {
            d.mkdirs();
        }
        return d;
    }

    public static File getRootDir(String moduleId) {
        Context context = com.meituan.android.singleton.AppContextHolder.context;
        return dir(new File(context.getFilesDir(), "mtc"), moduleId == null ? "default" : moduleId);
    }

    public static File getUsrDir(String moduleId) {
        return dir(getRootDir(moduleId), "usr");
    }

    public static File getStoreDir(String moduleId) {
        return dir(getRootDir(moduleId), "store");
    }

    public static File getTmpDir(String moduleId) {
        return dir(getRootDir(moduleId), "tmp");
    }
}
