/** Stand-in for the maker's web container (EH): writes a downloaded config resource to its cache file under the container's storage. */
package com.sankuai.eh.component.service.database;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class CacheWriteTask implements Runnable {
    private final String path;
    private final String content;

    public CacheWriteTask(String path, String content) {
        this.path = path;
        this.content = content;
    }

    @Override
    public void run() {
        if (path == null || content == null) {
            return;
        }
        File file = CIPStorageCenter.requestFilePath(null, "jinrong_container", path, StorageScope.DEFAULT);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }
}
