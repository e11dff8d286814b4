package com.sankuai.meituan.retrofit2.downloader;

import android.content.Context;

import com.sankuai.meituan.retrofit2.Logger;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * Mutable settings holder for a download. Its fields are public and not validated.
 */
public final class DownloadConfig {
    public DownloadListener listener;
    public Context context;
    public Logger.Callback logger;
    public String url;
    public int requestCode;
    public RawCall.CallFactory request;

    /**
     * Fallback logger. Each message is printed to System.out after the "[MtDownloader]" tag and a space.
     */
    public static final Logger.Callback defaultLogger = new Logger.Callback() {
        @Override
        public final void log(String msg) {
            System.out.println("[MtDownloader]" + " " + msg);
        }
    };
}
