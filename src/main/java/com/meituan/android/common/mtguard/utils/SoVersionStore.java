/*
 * Stores the security engine's SO version as the name of an empty marker file,
 * "<version>.store_so_version", in a cache folder under
 * defStorageDir/files/cips/common/sec_shell_settings/<32|64>/guardLibs. readStoredVersion recovers
 * the version by stripping the suffix, and writeVersionKey creates the marker or renames the
 * existing one. Both give up when the cache folder holds more than one entry. Empty inputs give ""
 * or false rather than throwing.
 */
package com.meituan.android.common.mtguard.utils;

import android.text.TextUtils;

import com.meituan.android.common.mtguard.MTGuardLoader;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

import java.io.File;

/**
 * 安全引擎SO文件version的存储及读取类
 */
public class SoVersionStore {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a reference to a half-constructed object.
     */
    private static volatile SoVersionStore instance;
    public static final String STORE_SO_VERSION_KEY = "store_so_version";

    // 获取so存储文件版本目录
    public static String getVersionDir(String defStorageDir) {
        if (TextUtils.isEmpty(defStorageDir)) {
            return "";
        }

        StringBuilder sb = new StringBuilder(defStorageDir);
        String sep = File.separator;
        return sb.append(sep).append("files").append(sep).append("cips").append(sep)
                .append("common").append(sep).append("sec_shell_settings").append(sep)
                .append(MTGuardLoader.is64Bit() ? "64" : "32")
                .append(sep).append("guardLibs")
                .toString();
    }

    public static String readStoredVersion(String defStorageDir) {
        if (TextUtils.isEmpty(defStorageDir)) {
            return "";
        }
        String versionDir = getVersionDir(defStorageDir);
        if (TextUtils.isEmpty(versionDir)) {
            return "";
        }

        StringBuilder sb = new StringBuilder(versionDir);
        String sep = File.separator;
        sb.append(sep).append("cache");

        File cacheDir = new File(sb.toString());
        if (!cacheDir.exists()) {
            return "";
        }

        if (cacheDir.isDirectory()) {
            File[]fileArr = cacheDir.listFiles();
            if (fileArr == null) {
                return "";
            }
            // More than one entry is treated as ambiguous and yields ""; an empty folder skips the
            // loop and also yields "".
            if (fileArr.length>1) {
                return "";
            }
            for(File file:fileArr) {
                String fileName = file.getName();
                if (!TextUtils.isEmpty(fileName) && fileName.endsWith("." + STORE_SO_VERSION_KEY)) {
                    long readKeyTime = System.currentTimeMillis();
                    MTGuardLog.setLogan("readKey end: " + readKeyTime);
                    // Removes the suffix and its dot: "abc.store_so_version" is 20 characters, and
                    // 20 - 16 - 1 = 3 gives "abc".
                    return fileName.substring(0, fileName.length()-STORE_SO_VERSION_KEY.length()-1);
                }
            }
        }
        return "";
    }

    public static boolean writeVersionKey(String key, String defStorageDir) {
        if (TextUtils.isEmpty(defStorageDir)) {
            return false;
        }
        String versionDir = getVersionDir(defStorageDir);
        if (TextUtils.isEmpty(versionDir)) {
            return false;
        }

        StringBuilder sb = new StringBuilder(versionDir);
        String sep = File.separator;
        sb.append(sep).append("cache");

        File cacheDir = new File(sb.toString());

        File keyFile = new File(sb.toString(), key + "." + STORE_SO_VERSION_KEY);

        // A missing folder is created before the marker; if a regular file already sits at that
        // path, mkdirs fails and the method returns false.
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            if (!cacheDir.mkdirs()) {
                return false;
            }
            try {
                boolean ret = keyFile.createNewFile();
                return ret;
            } catch (Throwable e) {
                MTGuardLog.setLogan("writeKey exception: "+e.getMessage());
            }
            return false;
        }

        //目录存在，处理文件
        File[]fileArr = cacheDir.listFiles();
        if (fileArr != null) {
            //已有多个文件，则不执行
            if (fileArr.length>1) {
                return false;
            }

            String fileName = "";
            for(File file:fileArr) {
                fileName = file.getName();
                // The marker for this key is already present, so nothing changes and the result is
                // true.
                if (keyFile.getName().equals(fileName)) {
                    return true;
                }
                //正常情况下存在最多一个文件
                if (!TextUtils.isEmpty(fileName) && fileName.endsWith("."+STORE_SO_VERSION_KEY)) {
                    boolean ret = file.renameTo(keyFile);
                    return ret;
                }
            }
        }

        // createNewFile returns false rather than throwing when the file already exists.
        try {
            boolean ret = keyFile.createNewFile();
            return ret;
        } catch (Throwable e) {
            MTGuardLog.setLogan("writeKey dir exception: "+e.getMessage());
        }
        return false;
    }

    public static SoVersionStore getInstance() {
        if (instance == null) {
            synchronized (SoVersionStore.class) {
                if (instance == null) {
                    instance = new SoVersionStore();
                }
            }
        }
        return instance;
    }

    //获取版本目录，不存在则创建
    private static File getOrCreateDir(String defStorageDir) {
        if (TextUtils.isEmpty(defStorageDir)) {
            return null;
        }
        String versionDir = getVersionDir(defStorageDir);
        if (TextUtils.isEmpty(versionDir)) {
            return null;
        }

        File dir = new File(versionDir);
        if (dir.exists() && dir.isDirectory()) {
            return dir;
        }
        if (!dir.mkdirs()) {
            return null;
        }

        return dir;
    }
}
