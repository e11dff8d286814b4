/** Stand-in for the maker's canvas file helpers: copies a packaged asset to a file, retrying once. */
package com.meituan.android.mtc.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MTCFileUtils {
    private MTCFileUtils() {
    }

    public static boolean copyAssetWithRetry(String assetPath, File target) {
        for (int attempt = 0; attempt < 2; attempt++) {
            if (copyAsset(assetPath, target)) {
                return true;
            }
        }
        return false;
    }

    private static boolean copyAsset(String assetPath, File target) {
        Context context = com.meituan.android.singleton.c_2.a;
        if (context == null || assetPath == null || target == null) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            target.delete();
            return false;
        }
    }
}
