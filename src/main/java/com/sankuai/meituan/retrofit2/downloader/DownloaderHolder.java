package com.sankuai.meituan.retrofit2.downloader;

public final class DownloaderHolder {
    public static DownloadManager downloader;
    /**
     * volatile, so a change made on one thread is seen by all others.
     */
    public static volatile boolean enabled = true;
}
