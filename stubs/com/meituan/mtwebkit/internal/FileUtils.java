/** Stand-in for the maker's WebView engine: file helpers. */
package com.meituan.mtwebkit.internal;

import java.io.File;
import java.io.FileFilter;

public final class FileUtils {
    public static final FileFilter DEFAULT_FILTER = file -> true;

    private FileUtils() {
    }

    /** Deletes the file, or the folder with what the filter accepts in it (the folder itself when it ends empty). */
    public static boolean delete(File file, FileFilter filter) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (filter.accept(child)) {
                        delete(child, filter);
                    }
                }
            }
            String[] left = file.list();
            return (left == null || left.length == 0) && file.delete();
        }
        return file.delete();
    }
}
