package com.meituan.android.common.metricx.fileuploader;

import android.text.TextUtils;

import com.meituan.android.common.metricx.MetricxGlobals;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.shadowsong.mss.UploadManager;
import com.meituan.shadowsong.mss.UploadCallback;
import com.meituan.shadowsong.mss.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.zip.ZipOutputStream;

/**
 * Zips one configured file or directory, uploads it and records the outcome under fileKey. Every
 * branch ends in one onUploadComplete call.
 */
public final class ZipUploadTask implements Runnable {
    private final FileUploadManager manager;
    private final String fileKey;
    private final String filePath;
    private final File uploadDir;
    private final HashMap fileMap;

    public ZipUploadTask(FileUploadManager manager, String fileKey, String filePath, File uploadDir, HashMap fileMap) {
        this.manager = manager;
        this.fileKey = fileKey;
        this.filePath = filePath;
        this.uploadDir = uploadDir;
        this.fileMap = fileMap;
    }

    @Override
    public void run() {
        //压缩
        String destFileName = fileKey + "_" + MetricxGlobals.environment.getUuid() + "_" + TimeUtil.currentTimeMillisSNTP() + ".zip";
        File srcFile = new File(filePath);
        File destFile = new File(uploadDir, destFileName);
        // Removes a leftover zip so the new archive starts empty.
        if (destFile.exists()) {
            destFile.delete();
        }

        String retMsg;
        if (!srcFile.exists()) {
            retMsg = "file doesn't exist!";
        } else {
            ZipOutputStream zos = null;
            try {
                zos = new ZipOutputStream(new FileOutputStream(destFile.getAbsolutePath()));
                retMsg = ZipUtils.addToZip(zos, srcFile, "");
            } catch (Throwable t) {
                retMsg = t.getMessage();
            } finally {
                // Closed in finally so the file handle is released even when zipping throws.
                if (zos != null) {
                    try {
                        zos.close();
                    } catch (Throwable ts) {
                        MetricsLog.debug("FileUtils", ts.getMessage());
                    }
                }
            }
        }

        // Only the exact result "success" leads to an upload. Any other message becomes the
        // recorded result.
        if (TextUtils.equals(retMsg, "success")) {
            // 压缩文件统计对于流量白名单
            if (!manager.config.is_traffic_whitelist) {
                // Counted before uploading, so bytes still count if the upload later fails.
                manager.costBytes.addAndGet(destFile.length());
            }
            //上传
            UploadManager.Holder.instance.upload(destFile, new UploadCallback() {
                @Override
                public void onFailure() {
                    manager.uploadResults.put(fileKey, "file upload fail");
                    // The local zip is removed whether the upload fails or succeeds.
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                    manager.onUploadComplete(fileMap);
                }

                @Override
                public void onSuccess() {
                    String url = "https://files.example/v1/<MSS_BUCKET_ID>/simple-perf/" + destFile.getName();
                    manager.uploadResults.put(fileKey, url);
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                    manager.onUploadComplete(fileMap);
                }
            });
        } else {
            // A failure to zip still counts down the batch.
            manager.uploadResults.put(fileKey, retMsg);
            if (destFile.exists()) {
                destFile.delete();
            }
            manager.onUploadComplete(fileMap);
        }
    }
}
