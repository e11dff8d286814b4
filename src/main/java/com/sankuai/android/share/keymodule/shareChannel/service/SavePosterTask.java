/*
 * Turns the gallery save result from DownloadRunnable into the share outcome, and is run through
 * ScreenDownloadShareChannel.downloadLock. A true result gives a success callback, a success
 * report to the channel's monitor and a cached save-succeeded message. A false result gives a
 * failed-save-poster error, monitor code 10 and a cached save-failed message.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.content.Context;

import com.sankuai.android.share.ShareCache;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.monitor.ShareMonitorReporter;

/**
 * 保存海报任务
 */
public final class SavePosterTask implements Runnable {
    public final ScreenDownloadShareChannel channel;
    /**
     * Computed by DownloadRunnable before this task is queued; run only branches on it.
     */
    public final boolean success;
    public final ShareChannel type;
    public final ShareCallback callback;
    public final Context context;

    public SavePosterTask(ScreenDownloadShareChannel channel, boolean success, ShareChannel type,
                          ShareCallback callback, Context context, ShareBaseBean bean) {
        this.channel = channel;
        this.success = success;
        this.type = type;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        // channel.monitor is read when the task runs, so it is whatever process last stored on
        // that channel.
        if (success) {
            ShareResultHandler.handleSuccess(type, callback);
            ShareMonitorReporter.reportSuccess(channel.monitor);
            ShareCache.putCachedValue(context, "保存成功");
        } else {
            ShareResultHandler.handleFailed(type, callback, ShareErrorCode.ErrorFailedSavePoster);
            ShareMonitorReporter.reportFail(channel.monitor, 10, "生成渠道、保存图片失败");
            ShareCache.putCachedValue(context, "保存失败");
        }
    }
}
