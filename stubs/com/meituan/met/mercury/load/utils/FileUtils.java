/** Stand-in for the maker's resource loader: file helpers (the MD5 check of a stored file). */
package com.meituan.met.mercury.load.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class FileUtils {
    private FileUtils() {
    }

    /** Whether the file exists and its MD5 (hex) is the expected one, case ignored. */
    public static boolean checkMd5(File file, String md5) {
        if (file == null || md5 == null || md5.isEmpty() || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }
}
