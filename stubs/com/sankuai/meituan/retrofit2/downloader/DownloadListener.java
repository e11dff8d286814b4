/** Stand-in for the maker's retrofit downloader: told when a download's result has been recorded. */
package com.sankuai.meituan.retrofit2.downloader;

public interface DownloadListener {
    void report();
}
