/**
 * Stand-in for the maker's retrofit downloader: fetches one request's URL into its file over
 * HTTP, keeps the lengths, times and status (1 done, -1 failed) in its info, and records the
 * result.
 */
package com.sankuai.meituan.retrofit2.downloader;

import com.sankuai.meituan.retrofit2.downloader.exception.DownloadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadTask implements Runnable {
    public final DownloadInfo info;
    public final DownloadListener listener;
    public volatile int responseCode = -1;

    public DownloadTask(DownloadInfo info, DownloadListener listener) {
        this.info = info;
        this.listener = listener;
        info.downloadRecord = new DownloadInfo.DownloadRecord();
        info.downloadRecord.enqueuedTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        DownloadInfo.DownloadRecord record = info.downloadRecord;
        record.startTime = System.currentTimeMillis();
        boolean success = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(info.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            responseCode = connection.getResponseCode();
            if (responseCode < 200 || responseCode >= 300) {
                throw new DownloadException(responseCode, "HTTP " + responseCode, null);
            }
            info.totalLength = connection.getContentLengthLong();
            File parent = info.file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(info.file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    info.downloadedLength += n;
                }
            }
            info.status = 1;
            success = true;
        } catch (DownloadException e) {
            info.error = e;
            info.status = -1;
        } catch (Exception e) {
            info.error = new DownloadException(responseCode, e.getMessage(), e);
            info.status = -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            long now = System.currentTimeMillis();
            record.downloadTime = now - record.startTime;
            record.elapsedTime = now - record.enqueuedTime;
        }
        if (listener != null) {
            new ReportResultTask(this, success).run();
        }
    }
}
