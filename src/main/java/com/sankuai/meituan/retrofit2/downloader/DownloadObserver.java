package com.sankuai.meituan.retrofit2.downloader;

/**
 * download observer
 */
public interface DownloadObserver {
}
