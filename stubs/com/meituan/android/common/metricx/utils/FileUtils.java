package com.meituan.android.common.metricx.utils;

import android.content.Context;

import java.io.File;

/** Stand-in for the monitoring SDK's file helpers: a named folder in app storage, recursive delete. */
public final class FileUtils {
    private FileUtils() {
    }

    /** The folder of that name under the app's files dir, made if missing; null without a context. */
    public static File getStorageDir(Context context, String name) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
