/** Stand-in for the maker's JS bridge file folders: the bridge's own folder and its temp folder in app storage. */
package com.meituan.msi.util.file;

import android.content.Context;

import java.io.File;

public final class FileDirectories {
    private FileDirectories() {
    }

    public static String getMsiDirPath(Context context) {
        File dir = new File(context.getFilesDir(), "msi");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static File getTempDir(Context context) {
        File dir = new File(context.getCacheDir(), "msi" + File.separator + "tmp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
