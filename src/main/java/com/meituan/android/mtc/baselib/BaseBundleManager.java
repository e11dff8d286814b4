/*
 * Installs the preset MTC base library into a per-version directory and tracks whether it is
 * usable. getBaseVersion reads mtcbundle/mtc_base.json under the root directory to derive a
 * version string and an expected file size, caching the version; preloadBaseLib copies the
 * matching preset script to <version>/index.js under the base-lib directory, checks its size, then
 * has cleanOldBundles sweep that directory in the background. getBundlePath only yields a path
 * after a call with a non-null context has cached a version.
 */
package com.meituan.android.mtc.baselib;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.mtc.log.MTCLogUtils;
import com.meituan.android.mtc.utils.JsonHelper;
import com.meituan.android.mtc.utils.MTCFileUtils;
import com.meituan.android.mtc.utils.MTCPathUtils;
import com.meituan.android.mtc.utils.MTCRxScheduledExecutor;
import com.meituan.android.mtc.utils.SourceReader;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * MTC 基础库管理：把预置的基础库复制到版本目录中，并清理版本目录。
 */
public final class BaseBundleManager {

    /**
     * Double-checked locking in getInstance relies on volatile so other threads never see a partly
     * built instance.
     */
    public static volatile BaseBundleManager instance;

    /**
     * Expected byte length of the copied library from the fileSize entry; 0 disables the size
     * check.
     */
    public int expectedSize;
    public String bundlePath;
    /**
     * Cached version string; a null or empty value is not treated as cached, so later calls read
     * the config again.
     */
    public String baseVersion;

    private BaseBundleManager() {
        // With a null context no config file is read, so this leaves baseVersion null and
        // expectedSize 0.
        getBaseVersion(null);
    }

    public static BaseBundleManager getInstance() {
        if (instance == null) {
            synchronized (BaseBundleManager.class) {
                if (instance == null) {
                    instance = new BaseBundleManager();
                }
            }
        }
        return instance;
    }

    public final boolean checkBaseBundleSize(@NonNull File baseFile, boolean status) {
        if (!status) {
            return false;
        }
        // Example: fileSize 2048 in the config with a copied file of 2000 bytes fails; a config
        // without fileSize passes any length.
        if (expectedSize == 0 || expectedSize == baseFile.length()) {
            MTCLogUtils.debug("MTCBaseBundleManager", "checkBaseBundleSize success");
            return true;
        }
        MTCLogUtils.debug("MTCBaseBundleManager", "checkBaseBundleSize fail, expected size = " + expectedSize + ", actual size = " + baseFile.length());
        return false;
    }

    public final synchronized String getBundlePath() {
        if (!TextUtils.isEmpty(bundlePath)) {
            return bundlePath;
        }

        // Passing null means this only returns a version already cached by an earlier call with a
        // context; otherwise null is returned and nothing is cached.
        String version = getBaseVersion(null);
        if (TextUtils.isEmpty(version)) {
            return null;
        }
        File bundleDir = getOrCreateDir(version, MTCPathUtils.getBaseLibDir(null));
        bundlePath = bundleDir.getAbsolutePath();
        return bundlePath;
    }

    /**
     * @param context 读取本地配置用的 context，为 null 时不读取
     * @return 基础库版本号
     */
    @Nullable
    public final String getBaseVersion(@NonNull Context context) {
        if (!TextUtils.isEmpty(baseVersion)) {
            return baseVersion;
        }

        File baseBundlePath = new File(MTCPathUtils.getRootDir(context).getPath() + File.separator + "mtcbundle" + File.separator + "mtc_base.json");
        String content = null;
        // The file is read only when a context is given and the file exists; otherwise content
        // stays null and the method returns null.
        if (context != null && baseBundlePath.exists()) {
            content = "";
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(baseBundlePath);
                byte[] bytes = new byte[stream.available()];
                stream.read(bytes);
                content = new String(bytes) + "\n";
            } catch (Exception e) {
                // 读取失败时按空内容处理
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        MTCLogUtils.warn("MTCFileUtils", "getContentFromAssets failed: " + e.getMessage());
                    }
                }
            }
        }

        String baseLibVersion = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                JsonObject obj = JsonHelper.toJsonObject(content);
                String baseLibPublishVersion = JsonHelper.getString(obj, "publishVersion");
                // A missing or non-integer fileSize leaves 0, which turns the later size check
                // off.
                int fileSize = 0;
                if (obj != null) {
                    try {
                        JsonElement element = obj.get("fileSize");
                        if (element != null) {
                            fileSize = element.getAsInt();
                        }
                    } catch (Exception e) {
                        MTCLogUtils.warn("JsonHelper", "getInt failed: " + e.getMessage());
                    }
                }
                // expectedSize is updated whenever the config has content, even when
                // publishVersion is absent and no version results.
                expectedSize = fileSize;
                if (!TextUtils.isEmpty(baseLibPublishVersion)) {
                    String hashSum = JsonHelper.getString(obj, "hashSum");
                    // The hash is appended after an underscore, e.g. publishVersion 1.2.0 with
                    // hashSum abc gives 1.2.0_abc, so the directory name changes when the hash
                    // does.
                    if (!TextUtils.isEmpty(hashSum)) {
                        baseLibPublishVersion += "_" + hashSum;
                    }
                    MTCLogUtils.debug("MTCBaseBundleManager", "getBaseVersionInternal parse base lib, version = " + baseLibPublishVersion);
                    baseLibVersion = baseLibPublishVersion;
                }
            } catch (Throwable e) {
                MTCLogUtils.debug("MTCBaseBundleManager", "getBaseVersionInternal failed, exception is " + e);
            }
        }

        baseVersion = baseLibVersion;
        return baseLibVersion;
    }

    @NonNull
    public final File getOrCreateDir(@NonNull String innerPath, @NonNull File rootPath) {
        File orCreateDir = new File(rootPath, innerPath);
        // mkdir creates only the last path level, so rootPath itself must already exist for this
        // to succeed.
        if (!orCreateDir.exists()) {
            orCreateDir.mkdir();
        }
        if (!orCreateDir.isDirectory()) {
            //创建 file 时如果存在文件的情况，删掉
            MTCFileUtils.deleteFile(orCreateDir);
            orCreateDir.mkdir();
        }
        return orCreateDir;
    }

    /**
     * 检验基础库是否可用，可用时返回 true
     */
    public final boolean isBaseLibReady(@NonNull Context context) {
        String baseLibVersion;
        baseLibVersion = getBaseVersion(context);
        if (TextUtils.isEmpty(baseLibVersion)) {
            MTCLogUtils.debug("MTCBaseBundleManager", "isBaseLibReady baseLib name or version is null");
            return false;
        }
        // Looking up the directory also creates it, even when the library turns out not to be
        // ready.
        File orCreateDir = getOrCreateDir(baseLibVersion, MTCPathUtils.getBaseLibDir(context));
        File baseFile = new File(orCreateDir, "index.js");
        if (baseFile.exists() && baseFile.isFile() && baseFile.length() > 0) {
            MTCLogUtils.debug("MTCBaseBundleManager", "isBaseLibReady base lib is ready, version = " + baseLibVersion);
            return true;
        }
        MTCLogUtils.debug("MTCBaseBundleManager", "isBaseLibReady base lib is not ready, version = " + baseLibVersion);
        // Whatever sits at index.js that is not a non-empty regular file, such as a zero-byte file
        // from an interrupted copy, is passed to deleteFile before the next preload.
        MTCFileUtils.deleteFile(baseFile);
        return false;
    }

    /**
     * 预加载基础库：把预置的基础库文件复制到版本目录下的 index.js
     */
    public final synchronized void preloadBaseLib(@NonNull Context context) {
        String baseLibSourcePath;
        String baseLibVersion;

        baseLibVersion = getBaseVersion(context);
        if (TextUtils.isEmpty(baseLibVersion)) {
            MTCLogUtils.debug("MTCBaseBundleManager", "preloadBaseLib base lib name or version is null");
            return;
        }
        if (isBaseLibReady(context)) {
            cleanOldBundles(context);
            MTCLogUtils.debug("MTCBaseBundleManager", "preloadBaseLib base lib is ready now");
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(MTCPathUtils.getRootDir(context).getPath()).append(File.separator)
                .append("mtcbundle").append(File.separator)
                .append("mtc_base").append("_");

        // The source name drops the hash suffix: version 1.2.0_abc reads
        // mtcbundle/mtc_base_1.2.0.js under the root directory.
        String baseLibPrefix = baseLibVersion;
        if (baseLibPrefix.contains("_")) {
            baseLibPrefix = baseLibPrefix.substring(0, baseLibPrefix.indexOf("_"));
        }

        builder.append(baseLibPrefix).append(".js");
        baseLibSourcePath = builder.toString();
        boolean updateFileInUnzippedDirSuccess = false;

        FileInputStream inputStream = null;
        try {
            MTCLogUtils.debug("MTCBaseBundleManager", "preloadBaseLib start " + baseLibSourcePath);
            // The source is opened before the target is touched, so a missing preset file goes
            // straight to the catch block.
            inputStream = new FileInputStream(baseLibSourcePath);

            File rootDir = getOrCreateDir(baseLibVersion, MTCPathUtils.getBaseLibDir(context));
            File targetBaseLibFile = new File(rootDir, "index.js");
            if (targetBaseLibFile.exists()) {
                MTCFileUtils.deleteFile(targetBaseLibFile);
            }

            boolean result = false;
            int retry = 0;
            // At most two copy attempts are made; before the second the stream is reopened, since
            // the first may have consumed part of it, and an IOException counts as a failed
            // attempt.
            while (retry < 2) {
                try {
                    if (retry > 0) {
                        SourceReader.closeQuietly(inputStream);
                        inputStream = new FileInputStream(baseLibSourcePath);
                    }
                    result = MTCFileUtils.copyToFile(inputStream, targetBaseLibFile);
                } catch (IOException e) {
                    result = false;
                }
                if (result) {
                    break;
                }
                MTCLogUtils.debug("MTCBaseBundleManager", "preloadBaseLib copyToFile failed, retry  = " + retry);
                retry++;
            }
            updateFileInUnzippedDirSuccess = result;
            // A copy reported as successful still fails here if its length differs from a non-zero
            // expectedSize, and the file is then deleted.
            updateFileInUnzippedDirSuccess = checkBaseBundleSize(targetBaseLibFile, updateFileInUnzippedDirSuccess);
            if (!updateFileInUnzippedDirSuccess) {
                MTCFileUtils.deleteFile(targetBaseLibFile);
            }

        } catch (Exception e) {
            MTCLogUtils.debug("MTCBaseBundleManager", "preloadBaseLib exception = " + e.getMessage());
        } finally {
            SourceReader.closeQuietly(inputStream);
            if (updateFileInUnzippedDirSuccess) {
                MTCLogUtils.debug("MTCBaseBundleManager", "preloadBaseLib success");
            }
            // Cleanup is scheduled whether the copy succeeded, failed or threw.
            cleanOldBundles(context);
        }
    }

    public final void cleanOldBundles(@NonNull final Context context) {
        // The sweep runs on a background executor, so it may finish after preloadBaseLib has
        // returned.
        MTCRxScheduledExecutor.runInBackground(new Runnable() {
            @Override
            public final void run() {
                MTCFileUtils.cleanDirectory(MTCPathUtils.getBaseLibDir(context), new FileFilter() {
                    @Override
                    public final boolean accept(File file) {
                        // Only the directory whose absolute path equals getBundlePath() matches;
                        // before a version is cached that call returns null and nothing matches.
                        return file.isDirectory() && TextUtils.equals(file.getAbsolutePath(), getBundlePath());
                    }
                });
            }
        });
    }
}
