/**
 * Stand-in for the maker's web container: the file path of a picked picture. A file URI gives its
 * path; a content URI is copied into the app's cache (the copy's path is returned); null when it
 * can't be read.
 */
package com.sankuai.titans.result.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class PicturePathUtil {
    private PicturePathUtil() {
    }

    public static String getRealPath(Context context, Uri uri, String accessToken) {
        if (context == null || uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(context.getCacheDir(), "titans_pictures");
        dir.mkdirs();
        File copy = new File(dir, System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
