/** Stand-in for the maker's retrofit downloader: one file to fetch (id, URL, target file). */
package com.sankuai.meituan.retrofit2.downloader;

import java.io.File;

public final class DownloadRequest {
    public final int id;
    public final String url;
    public final File file;

    public DownloadRequest(int id, String url, File file) {
        this.id = id;
        this.url = url;
        this.file = file;
    }

    @Override
    public String toString() {
        return "DownloadRequest{id=" + id + ", url='" + url + "', file=" + file + '}';
    }
}
