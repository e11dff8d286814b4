/** Stand-in for the metrics SDK's pending-upload task: uploads the file, or each file of the folder, through the MSS uploader; a file goes once its upload succeeds. */
package com.meituan.metrics.exitinfo;

import com.meituan.shadowsong.mss.UploadManager;

import java.io.File;

public final class UploadTask implements Runnable {
    public final UploadConfig config;
    public final File file;

    public UploadTask(UploadConfig config, File file) {
        this.config = config;
        this.file = file;
    }

    @Override
    public void run() {
        File[] files = file.isDirectory() ? file.listFiles() : new File[]{file};
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                UploadManager.Holder.instance.upload(f, new ExitTraceUploadCallback(f));
            }
        }
    }
}
