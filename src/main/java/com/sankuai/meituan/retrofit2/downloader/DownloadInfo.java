/*
 * Holds the mutable state of one download. Its identity fields are copied from the DownloadRequest
 * at construction. Status, byte counts, a timing record and any error are filled in by other code
 * as the download proceeds.
 */
package com.sankuai.meituan.retrofit2.downloader;

import com.sankuai.meituan.retrofit2.downloader.exception.DownloadException;

import java.io.File;

/**
 * download info
 */
public final class DownloadInfo {
    public final DownloadRequest request;
    public final int id;
    public final String url;
    public final File file;

    public int status;
    public DownloadRecord downloadRecord;
    public long totalLength;
    public long downloadedLength;
    public DownloadException error;

    public DownloadInfo(DownloadRequest request) {
        this.request = request;
        // id, url and file are read once here and stay fixed even if the request's fields change
        // later.
        this.id = request.id;
        this.url = request.url;
        this.file = request.file;
    }

    public static final class DownloadRecord {
        /**
         * Each timing starts at -1 until other code assigns it, so -1 in the toString output marks
         * a stage with no value.
         */
        public long enqueuedTime = -1;
        public long startTime = -1;
        public long downloadTime = -1;
        public long elapsedTime = -1;

        @Override
        public final String toString() {
            return "DownloadRecord{" +
                    "enqueuedTime=" + enqueuedTime +
                    ", startTime=" + startTime +
                    ", downloadTime=" + downloadTime +
                    ", elapsedTime=" + elapsedTime +
                    '}';
        }
    }

    @Override
    public final String toString() {
        // downloadRecord and error may be null, and then they print as null.
        return "DownloadInfo{" +
                "request=" + request +
                ", id=" + id +
                ", url='" + url + '\'' +
                ", file=" + file +
                ", status=" + status +
                ", totalLength=" + totalLength +
                ", downloadedLength=" + downloadedLength +
                ", error=" + error +
                ", downloadRecord=" + downloadRecord +
                '}';
    }
}
