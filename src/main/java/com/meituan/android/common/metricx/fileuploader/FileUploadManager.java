package com.meituan.android.common.metricx.fileuploader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.helpers.DateChangeMonitor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 文件上传管理，压缩文件夹，自定义文件上传
 */
public final class FileUploadManager implements DateChangeMonitor.DateChangeListener {

    /**
     * Volatile so the double-checked lock below never hands another thread a half-built instance.
     */
    public static volatile FileUploadManager instance;

    public Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    public FileUpLoadConfig config;
    public ConcurrentHashMap<String, Object> uploadResults = new ConcurrentHashMap<>();
    public HashSet<String> uploadedFileIds = new HashSet<>();

    public AtomicInteger pendingCount = new AtomicInteger(0);
    public AtomicLong costBytes = new AtomicLong(0);
    public CIPStorageCenter storage;
    public FileIdSerializer idSerializer = new FileIdSerializer(this);
    public volatile boolean uploading = false;
    public volatile boolean initialized = false;
    public volatile boolean disabled = false;

    private FileUploadManager() {
    }

    public static FileUploadManager getInstance() {
        if (instance == null) {
            synchronized (FileUploadManager.class) {
                if (instance == null) {
                    instance = new FileUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called once per file in the batch. Only the call that brings pendingCount to zero reports
     * results, persists ids and bytes, and clears uploading.
     */
    public final void onUploadComplete(HashMap<String, String> fileMap) {
        int count = pendingCount.decrementAndGet();
        if (count == 0) {
            //上传结果落到babel
            Babel.report(new Log.Builder(gson.toJson(uploadResults))
                    .generalChannelStatus(true)
                    .tag("mobile.file.upload")
                    .build());
            //已经上传的文件id落盘
            Set<String> ids = fileMap.keySet();
            // Every id in the batch is stored, whatever its individual result was.
            storage.setObject("file_id", ids, idSerializer);
            // After a date change the byte budget restarts from zero.
            if (disabled) {
                storage.setLong("cost_bytes", 0);
                costBytes.set(0);
                disabled = false;
            } else {
                storage.setLong("cost_bytes", costBytes.get());
            }
            uploading = false;
        }
    }

    @Override
    public final void onDateChanged(String oldDate) {
        // Only raises the flag. Stored bytes are zeroed when the current batch ends or the next
        // config loads.
        disabled = true;
    }

}
