package com.meituan.android.common.metricx.fileuploader;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.android.common.metricx.utils.FileUtils;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 文件上传管理，压缩文件夹，自定义文件上传
 */
public final class FileUploadStarter implements Runnable {
    private final FileUploadManager manager;
    private final Context context;

    public FileUploadStarter(FileUploadManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        // Each Horn push may start one batch. Pushes that arrive while a batch runs, or before
        // configReady is set, are dropped.
        Horn.register("metricx_fileupload", new HornCallback() {
            @Override
            public void onChanged(boolean contains, String content) {

                if (!contains || TextUtils.isEmpty(content) || manager.uploading || !manager.initialized) {
                    return;
                }
                //解析配置
                try {
                    manager.config = manager.gson.fromJson(content, FileUpLoadConfig.class);
                    if (manager.config == null) {
                        return;
                    }
                } catch (Exception e) {
                    MetricsLog.debug("FLY_DEBUG", e.getMessage());
                    return;
                }
                // Storage is opened here, before any task starts, and onUploadComplete depends on
                // it being set.
                manager.storage = CIPStorageCenter.instance(context, "metricx_file_upload", 2);
                // After a date change the stored budget is zeroed and costBytes is not reloaded.
                if (manager.disabled) {
                    manager.storage.setLong("cost_bytes", 0L);
                } else {
                    manager.costBytes.set(manager.storage.getLong("cost_bytes", 0L));
                }
                // A reset writes the in-memory set over the stored ids instead of loading them.
                if (manager.config.reset_file_id_limit) {
                    manager.storage.setObject("file_id", manager.uploadedFileIds, manager.idSerializer);
                } else {
                    HashSet<String> emptyIds = new HashSet<>();
                    manager.uploadedFileIds = (HashSet<String>) manager.storage.getObject("file_id",
                            manager.idSerializer, emptyIds);
                    // The stored set may come back null, so fall back to an empty set.
                    if (manager.uploadedFileIds == null) {
                        manager.uploadedFileIds = emptyIds;
                    }
                }

                // 流量未超限且存在未上传的文件时才上传
                boolean shouldUpload = (manager.config.is_traffic_whitelist
                        || manager.costBytes.get() < manager.config.upload_size)
                        && (!manager.uploadedFileIds.containsAll(manager.config.external_files.keySet())
                        || !manager.uploadedFileIds.containsAll(manager.config.internal_files.keySet())
                        || !manager.uploadedFileIds.containsAll(manager.config.custom_files.keySet()));
                // Example: with upload_size 5000000 and 6000000 bytes counted, nothing runs unless
                // the config is whitelisted.
                if (!shouldUpload) {
                    return;
                }

                // Keys are file ids. A repeated id is overwritten by later sections, so custom
                // beats internal beats external.
                HashMap<String, String> fileMap = new HashMap<>();

                //1.处理上传文件路径
                //外部存储路径
                File externalDir = context.getExternalFilesDir(null);
                //内部存储路径
                File innerDir = context.getFilesDir();
                //外部目录
                if (externalDir != null && manager.config.external_files != null) {
                    // The configured path is appended to the parent directory with no separator,
                    // so it must start with "/".
                    String basePath = externalDir.getParent();
                    for (String fileId : manager.config.external_files.keySet()) {
                        String filePath = basePath + manager.config.external_files.get(fileId);
                        fileMap.put(fileId, filePath);
                    }
                }

                //内部目录
                if (innerDir != null && manager.config.internal_files != null) {
                    String basePath = innerDir.getParent();
                    for (String fileId : manager.config.internal_files.keySet()) {
                        String filePath = basePath + manager.config.internal_files.get(fileId);
                        fileMap.put(fileId, filePath);
                    }
                }

                //自定义目录
                Map<String, String> custom = manager.config.custom_files;
                if (custom != null) {

                    for (String fileId : custom.keySet()) {
                        // Custom paths are used as given, with no base directory.
                        fileMap.put(fileId, manager.config.custom_files.get(fileId));
                    }
                }

                //2.压缩，上传
                manager.uploading = true;
                File uploadDir = FileUtils.getStorageDir(context, "metricx_fileupload");
                if (!uploadDir.exists()) {
                    uploadDir.mkdirs();
                }
                uploadDir.getPath();
                // Set to the full map size before any task runs, because skipped ids and finished
                // tasks each decrement it exactly once.
                manager.pendingCount.set(fileMap.size());
                for (String key : fileMap.keySet()) {
                    // Ids that were already uploaded still count down, on this thread, so the
                    // batch can reach zero.
                    if (manager.uploadedFileIds.contains(key)) {
                        //避免重复上传
                        manager.onUploadComplete(fileMap);
                        continue;
                    }

                    String filePath = fileMap.get(key);
                    Runnable zipUploadTask = new ZipUploadTask(manager, key, filePath, uploadDir, fileMap);
                    // Each file is zipped and uploaded in its own executor task.
                    Executor executor = Jarvis.obtainExecutor();
                    executor.execute(zipUploadTask);
                }
            }
        });
    }
}
