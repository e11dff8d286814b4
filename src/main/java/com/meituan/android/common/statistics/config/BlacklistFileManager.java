/*
 * Manages the single on-disk blacklist file that FlowManager loads. downloadBlacklistFile takes a
 * file URL and skips the network when a file of the same name is already in the channel directory.
 * Otherwise it streams the file to a temporary sibling, renames it into place and deletes every
 * other file, then loads the result into FlowManager. BlacklistDownloadTask reads and clears the
 * static downloadAllowed flag, and errors are reported to CatMonitor rather than thrown.
 */
package com.meituan.android.common.statistics.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.cat.CatMonitor;
import com.meituan.android.common.statistics.flowmanager.FlowManager;
import com.meituan.android.common.statistics.network.OceanBlackListRetrofitService;
import com.meituan.android.common.statistics.network.StatisticsApiRetrofit;
import com.meituan.android.common.statistics.utils.ByteUtils;
import com.meituan.android.common.statistics.utils.CacheMonitor;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public final class BlacklistFileManager {
    /**
     * Shared by every task; volatile so a clear made on the executor thread is seen by later runs.
     */
    public static volatile boolean downloadAllowed = true;
    /**
     * Directory path from CIPStorageCenter for the lxsdk_file_channel_lx channel, requested with
     * an empty file name; it may not exist yet and is created on first download.
     */
    public final File channelDir;

    private BlacklistFileManager() {
        Context context = Statistics.getContext();
        CacheMonitor.getInstance(Statistics.getContext());
        this.channelDir = CIPStorageCenter.requestFilePath(context, "lxsdk_file_channel_lx", "");
    }

    public static void downloadBlacklistFile(BlacklistFileManager blacklistFileManager, String str) {
        if (!TextUtils.isEmpty(str)) {
            FileOutputStream fileOutputStream = null;
            InputStream inputStream = null;
            try {
                // The URL's last path segment becomes the local file name, e.g. a URL ending in
                // /blk/v3.json stores v3.json; the name, not the content, decides whether a new
                // download is needed.
                String str2 = Uri.parse(str).getLastPathSegment();
                Context context = Statistics.getContext();
                CacheMonitor.getInstance(Statistics.getContext());
                File requestFilePath = CIPStorageCenter.requestFilePath(context, "lxsdk_file_channel_lx", str2);
                requestFilePath.getAbsolutePath();
                // The directory is created if absent; if the path exists as a writable
                // non-directory, it is deleted and recreated as a directory.
                if (!blacklistFileManager.channelDir.exists()) {
                    blacklistFileManager.channelDir.mkdirs();
                } else if (!blacklistFileManager.channelDir.isDirectory() && blacklistFileManager.channelDir.canWrite()) {
                    blacklistFileManager.channelDir.delete();
                    blacklistFileManager.channelDir.mkdirs();
                }
                requestFilePath.getAbsolutePath();
                // Download only when no file with this name is in the channel directory yet
                boolean z = false;
                if (!TextUtils.isEmpty(str2)) {
                    z = true;
                    File[] listFiles = blacklistFileManager.channelDir.listFiles();
                    if (listFiles != null) {
                        for (File file : listFiles) {
                            if (TextUtils.equals(str2, file != null ? file.getName() : null)) {
                                z = false;
                                break;
                            }
                        }
                    }
                }
                if (z) {
                    Response<ResponseBody> execute = ((OceanBlackListRetrofitService) StatisticsApiRetrofit.ApiHolder.instance.retrofit.create(OceanBlackListRetrofitService.class)).downloadBlackFile(str).execute();
                    if (execute == null || execute.code() != 200) {
                        if (execute != null) {
                            execute.code();
                        }
                        JSONObject jSONObject = new JSONObject();
                        try {
                            jSONObject.put("code", CatMonitor.getStatusCode(execute));
                        } catch (Exception unused) {
                        }
                        CatMonitor.CatMonitorHolder.instance.reportError("blacklist_file", jSONObject);
                    } else {
                        inputStream = execute.body().source();
                        // Writing to a .tmp sibling and renaming afterwards means the final name
                        // only appears once the body is fully written, so an interrupted download
                        // is never taken for a current file by the name check above.
                        File tmpFile = new File(requestFilePath.getPath() + ".tmp");
                        fileOutputStream = new FileOutputStream(tmpFile);
                        byte[] bArr = new byte[1024];
                        while (true) {
                            int read = inputStream.read(bArr);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(bArr, 0, read);
                            fileOutputStream.flush();
                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        tmpFile.renameTo(requestFilePath);
                        // Every other file, including older blacklists and stray .tmp files, is
                        // removed, leaving this file as the one the task loads from the cache.
                        blacklistFileManager.deleteOldFiles(str2);
                    }
                }
                // Runs whenever no exception occurred, whether the file was just downloaded or was
                // already cached.
                FlowManager.getInstance(Statistics.getContext()).loadConfig(requestFilePath.getAbsolutePath());
            } catch (Exception e) {
                reportError(e, "blacklist_file");
            } finally {
                ByteUtils.closeQuietly(fileOutputStream, inputStream);
            }
        }
    }

    /**
     * The report carries just the tag and a fixed code of -9999, so CatMonitor sees which stage
     * failed but not the exception itself.
     */
    public static void reportError(@NonNull Exception exc, @NonNull String str) {
        exc.getMessage();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("code", -9999);
        } catch (Exception unused) {
        }
        CatMonitor.CatMonitorHolder.instance.reportError(str, jSONObject);
    }

    /**
     * Deletes each file in channelDir whose name differs from the given one; an empty name or a
     * missing directory leaves everything in place.
     */
    public final void deleteOldFiles(String str) {
        File[] listFiles;
        if (!TextUtils.isEmpty(str) && this.channelDir != null && this.channelDir.exists() && this.channelDir.isDirectory() && (listFiles = this.channelDir.listFiles()) != null) {
            int length = listFiles.length;
            for (int i = 0; i < length; i++) {
                File file = listFiles[i];
                if (file != null && !file.getName().equals(str)) {
                    file.getName();
                    file.delete();
                }
            }
        }
    }

    /**
     * Lazy holder: the manager and its directory lookup are created on first access to instance,
     * and JVM class initialization makes that happen once.
     */
    public static final class BlacklistFileManagerHolder {
        public static final BlacklistFileManager instance = new BlacklistFileManager();

        private BlacklistFileManagerHolder() {
        }
    }
}
