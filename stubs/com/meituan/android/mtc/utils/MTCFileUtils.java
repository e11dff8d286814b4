/** Stand-in for the maker's canvas file helper: copies (streams, assets), deletes, and clears a directory except what the filter keeps. */
package com.meituan.android.mtc.utils;

import android.content.Context;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MTCFileUtils {
    private MTCFileUtils() {
    }

    public static boolean copyToFile(InputStream in, File target) throws IOException {
        if (in == null) {
            return false;
        }
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        return true;
    }

    /** Copies an asset of the app to the file, trying twice. */
    public static boolean copyAssetWithRetry(String assetPath, File target) {
        Context context = com.meituan.android.singleton.AppContextHolder.context;
        for (int i = 0; i < 2; i++) {
            try (InputStream in = context.getAssets().open(assetPath)) {
                if (copyToFile(in, target)) {
                    return true;
                }
            } catch (IOException e) {
                deleteFile(target);
            }
        }
        return false;
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** Deletes the entries of the directory that the filter does not keep. */
    public static void cleanDirectory(File dir, FileFilter keep) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (keep == null || !keep.accept(child)) {
                deleteFile(child);
            }
        }
    }
}
