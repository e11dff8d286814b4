/*
 * Runs on ScreenDownloadShareChannel's download pool. It saves the bean's image URL to the
 * gallery, then hands the boolean result to a SavePosterTask, which it queues on downloadLock
 * rather than reporting from this worker thread.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;

/**
 * 下载线程
 */
public final class DownloadRunnable implements Runnable {
    public final ScreenDownloadShareChannel channel;
    public final Context context;
    public final ShareBaseBean bean;
    public final ShareChannel type;
    public final ShareCallback callback;
    public DownloadRunnable(ScreenDownloadShareChannel channel, Context context, ShareBaseBean bean,
                            ShareChannel type, ShareCallback callback) {
        this.channel = channel;
        this.context = context;
        this.bean = bean;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Blocking save; its boolean is the only value passed on to decide between success and
        // failure.
        boolean success = ShareImageUtils.saveImageToGallery(context, bean.getImageUrl());
        ScreenDownloadShareChannel.downloadLock.execute(new SavePosterTask(channel, success, type, callback, context, bean));
    }
}
