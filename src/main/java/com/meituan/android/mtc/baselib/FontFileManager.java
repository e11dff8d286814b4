/*
 * Makes sure the icudtl.dat file exists in app storage and returns its path. getIcudtlPath
 * prepares the libtxt directory under the mtcFont storage directory and, when the file is missing
 * or empty, copies it from mtctxt/icudtl.dat through copyFileWithRetry; preloadFontFile just runs
 * that lookup and logs the outcome. Both synchronized methods lock the single shared instance, so
 * concurrent callers do not copy at the same time.
 */
package com.meituan.android.mtc.baselib;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.mtc.log.MTCLogUtils;
import com.meituan.android.mtc.utils.MTCFileUtils;
import com.meituan.android.mtc.utils.MTCStorageUtils;

import java.io.File;
import java.io.IOException;

public final class FontFileManager {
    public static volatile FontFileManager instance;

    private FontFileManager() {
    }

    public static FontFileManager getInstance() {
        if (instance == null) {
            synchronized (FontFileManager.class) {
                if (null == instance) {
                    instance = new FontFileManager();
                }
            }
        }
        return instance;
    }

    public final synchronized boolean copyFileWithRetry(final String fromPath, final File toFile) {
        try {
            // A non-empty target is taken as already copied, so repeated calls do no work.
            if (toFile.exists() && toFile.length() > 0) {
                return true;
            }
            boolean res = MTCFileUtils.copyAssetWithRetry(fromPath, toFile);
            if (!res) {
                throw new IOException("DoCopyFileWithRetry failed");
            }
            // A reported success is still checked against the file system before returning true.
            if (!toFile.exists()) {
                throw new IOException("Copy file failed for unknown reason.");
            }
            return true;
        } catch (IOException exception) {
            MTCLogUtils.warn("MTCFontManager", "CopyFlutterAssets error: " + exception.getMessage());
            // A partial target is deleted on failure so the non-empty check above cannot accept it
            // on a later call.
            if (toFile.exists()) {
                toFile.delete();
            }
            return false;
        }
    }

    @Nullable
    public final synchronized String getIcudtlPath() {
        File flutterRootDir = new File(MTCStorageUtils.getDirPath(null, "mtcFont") + File.separator, "libtxt");
        if (!flutterRootDir.exists() || !flutterRootDir.isDirectory()) {
            // mkdirs also creates missing parent directories; its result is not checked.
            flutterRootDir.mkdirs();
        }
        File icudtlDatFile = new File(flutterRootDir, "icudtl.dat");
        String icudtlDatPath = "mtctxt" + File.separator + "icudtl.dat";
        boolean success;
        if (icudtlDatFile.exists() && icudtlDatFile.length() > 0) {
            success = true;
            MTCLogUtils.checkLoggers("MTCFontManager", "copyFlutterIcudtlAsset file exist");
        } else {
            success = copyFileWithRetry(icudtlDatPath, icudtlDatFile);
        }
        MTCLogUtils.checkLoggers("MTCFontManager", "copyFlutterIcudtlAsset success = " + success + ", length = " + icudtlDatFile.length());
        // Null signals that the file could not be provided; preloadFontFile logs that case as an
        // empty path.
        if (!success) {
            return null;
        }
        return icudtlDatFile.getAbsolutePath();
    }

    public final void preloadFontFile() {
        MTCLogUtils.warn("MTCFontManager", "preloadFontFile start");
        String icdutlPath = getIcudtlPath();
        if (!TextUtils.isEmpty(icdutlPath)) {
            MTCLogUtils.warn("MTCFontManager", "icudtl path is " + icdutlPath);
        } else {
            MTCLogUtils.warn("MTCFontManager", "icudtl path is empty");
        }
        MTCLogUtils.warn("MTCFontManager", "preloadFontFile end");
    }
}
