package com.meituan.android.common.metricx.fileuploader;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.Serializer;

import java.util.HashSet;

/**
 * 已上传文件id集合的序列化
 */
public final class FileIdSerializer implements Serializer {

    /**
     * Shares the manager's Gson so ids are written and read with the same settings.
     */
    private final FileUploadManager host;

    public FileIdSerializer(FileUploadManager fileUploadManager) {
        this.host = fileUploadManager;
    }

    @Override
    public final String serializeAsString(Object value) {
        return host.gson.toJson(value);
    }

    @Override
    public final Object deserializeFromString(String s) {
        // Null or unparseable input gives an empty set, never null, so callers can use contains
        // directly.
        HashSet<String> set = null;
        try {
            set = host.gson.fromJson(s, new TypeToken<HashSet<String>>() {
            }.getType());
        } catch (Throwable ignore) {
        }
        return set == null ? new HashSet<>() : set;
    }
}
