/*
 * Builds the directory layout for storage under the app's cache and files directories, each root
 * ending in a "cips" segment. initPaths fills the four root paths, using the internal roots for
 * public use when external storage is not mounted or fails. The getters then join root, namespace,
 * group and suffix, where the namespace is the current user id or "common". Also gives the total
 * size of a file tree and an MD5 hex digest.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;

public final class StoragePaths {
    public static volatile String internalCachePath;
    public static volatile String externalCachePath;
    public static volatile String externalFilesPath;
    public static volatile String cacheRootPath;
    public static String tempPath;
    public static String tempDir;

    public static final String cipsDirName = File.separator + "cips" + File.separator;
    public static final String objDirName = File.separator + "obj" + File.separator;
    public static final String kvDirName = File.separator + "kv";
    public static final String assetsDirName = File.separator + "assets" + File.separator;

    public static final char[] hexDigits = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Returns early only when all four roots are set; otherwise they are computed again under the
     * class lock.
     */
    public static void initPaths(Context ctx) {
        if (internalCachePath != null &&
                cacheRootPath != null &&
                externalCachePath != null &&
                externalFilesPath != null) return;

        synchronized (StoragePaths.class) {
            internalCachePath = ctx.getCacheDir().getAbsolutePath() + cipsDirName;
            cacheRootPath = ctx.getFilesDir().getAbsolutePath() + cipsDirName;
            try {
                String state = Environment.getExternalStorageState();
                // When external storage is not mounted, the public roots point to the private
                // ones, so callers asking for public paths still get a directory.
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    // getExternalCacheDir and getExternalFilesDir can return null; the resulting
                    // NullPointerException reaches the catch below and gets the same fallback.
                    File ext = ctx.getExternalCacheDir();
                    externalCachePath = ext.getAbsolutePath() + cipsDirName;
                    File exf = ctx.getExternalFilesDir("");
                    externalFilesPath = exf.getAbsolutePath() + cipsDirName;
                } else {
                    externalCachePath = internalCachePath;
                    externalFilesPath = cacheRootPath;
                }
            } catch (Throwable ignore) {
                externalCachePath = internalCachePath;
                externalFilesPath = cacheRootPath;
            }
        }
    }

    public static String getCacheRoot(boolean isPublic) {
        return isPublic ? externalCachePath : internalCachePath;
    }

    public static String getFilesRoot(boolean isPublic) {
        return isPublic ? externalFilesPath : cacheRootPath;
    }

    /**
     * isStorage picks the files root over the cache root. Example: a user-related storage scope
     * with user id "u1" and isPublic true gives externalFilesPath + "u1/".
     */
    public static String getBaseDir(StorageScope scope, boolean isPublic) {
        String ns = scope.isUserRelated ? CIPStorageManager.getUserId() : "common";
        if (scope.isStorage) {
            return getFilesRoot(isPublic) + ns + File.separator;
        } else {
            return getCacheRoot(isPublic) + ns + File.separator;
        }
    }

    public static String getKvDir(String group, StorageScope scope) {
        // KV data always sits under the private root, whatever the scope's public setting.
        return getBaseDir(scope, false) + group + kvDirName;
    }

    public static String getAssetsDir(String prefix, StorageScope scope, boolean isPublic) {
        return getBaseDir(scope, isPublic) + prefix + assetsDirName;
    }

    /**
     * A missing path and a directory whose listing is null or empty both count as 0; only regular
     * file lengths are added, recursively.
     */
    public static long sizeOf(File file) {
        long size = 0;
        if (file.exists()) {
            if (file.isFile()) return file.length();
            String[] files = file.list();
            if (files == null || files.length < 1) return 0;
            for (String file2 : files) {
                size += sizeOf(new File(file, file2));
            }
        }
        return size;
    }

    public static String md5Hex(byte[] data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            byte[] digest = md5.digest();
            char[] chars = new char[digest.length * 2];
            int k = 0;
            for (byte b : digest) {
                // Two lowercase hex digits per byte, high nibble first. For byte -16 the int is
                // 0xFFFFFFF0, >>> 4 and & 0xf give 15 ('f'), and b & 0xf gives 0, so "f0"; a
                // 16-byte digest yields 32 characters.
                chars[k++] = hexDigits[(b >>> 4) & 0xf];
                chars[k++] = hexDigits[b & 0xf];
            }
            return new String(chars);
        } catch (Exception e) {
            // Any failure, including a missing algorithm, is rethrown as CipStorageException with
            // code -1.
            throw new CipStorageException((short) -1, null, e);
        }
    }
}
