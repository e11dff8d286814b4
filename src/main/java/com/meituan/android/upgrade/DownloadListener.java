/*
 * Callbacks for a download's start, its progress as current out of total, its completion and its
 * failure, plus an unchecked DownloadException that carries a message and a cause.
 */
package com.meituan.android.upgrade;

public interface DownloadListener {

    public final class DownloadException extends RuntimeException {
        public static final int DEFAULT_CODE = 0;

        public DownloadException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    void onComplete();

    void onFail();

    void onProgress(long current, long total);

    void onStart();
}
