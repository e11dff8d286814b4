/** Stand-in for the maker's retrofit downloader: a failed download, with the HTTP code when there was one (else -1). */
package com.sankuai.meituan.retrofit2.downloader.exception;

public class DownloadException extends Exception {
    public final int code;

    public DownloadException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
