package com.meituan.metrics.exitinfo;

import com.meituan.android.common.metricx.helpers.AppContextHolder;
import com.meituan.android.common.metricx.utils.FileUtils;
import com.meituan.shadowsong.mss.UploadManager;
import com.sankuai.common.utils.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Copies an exit trace stream into the exitTrace storage directory, then hands the file to
 * UploadManager. The task owns the stream and closes it; any failure silently drops the upload.
 */
public final class ExitTraceSaveTask implements Runnable {

    public final String fileName;
    public final InputStream inputStream;

    public ExitTraceSaveTask(String fileName, InputStream inputStream) {
        this.fileName = fileName;
        this.inputStream = inputStream;
    }

    @Override
    public void run() {
        BufferedOutputStream output = null;
        BufferedInputStream bufferedInputStream =null;
        try {
            File fileDir = FileUtils.getStorageDir(AppContextHolder.InstanceHolder.INSTANCE.getContext(), "exitTrace");

            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            File traceFile = new File(fileDir, fileName);
            output = new BufferedOutputStream(new FileOutputStream(traceFile));
            bufferedInputStream = new BufferedInputStream(inputStream);
            byte[] buff = new byte[8192];
            int len;
            // Copies in 8192-byte chunks until read returns -1 at end of stream.
            while ((len = bufferedInputStream.read(buff)) > 0) {
                output.write(buff, 0, len);
            }
            // Flush before starting the upload so the file holds every byte. The output is not
            // closed until finally.
            output.flush();
            UploadManager.Holder.instance.upload(traceFile, new ExitTraceUploadCallback(traceFile));

        } catch (Throwable e) {
            // failures are ignored; the streams are closed below
        } finally {
            StreamUtils.closeQuietly(bufferedInputStream);
            StreamUtils.closeQuietly(output);
        }
    }
}
