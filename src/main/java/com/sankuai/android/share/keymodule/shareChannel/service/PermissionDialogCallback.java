/*
 * Handles the two buttons of SharePermissionDialog, which ScreenshotPermissionListener shows after
 * storage permission is refused. open retries through startDownload, and close ends the share as a
 * failed permission request.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.app.Activity;
import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.SharePermissionDialog;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.monitor.ShareMonitorReporter;

/**
 * 权限回调处理
 */
public final class PermissionDialogCallback implements SharePermissionDialog.PermissionCallback {
    public final ScreenDownloadShareChannel channel;
    public final ShareBaseBean bean;
    public final Context context;
    public final ShareChannel type;
    public final ShareCallback callback;
    public final Activity activity;
    public PermissionDialogCallback(ScreenDownloadShareChannel channel, ShareBaseBean bean,
                                    Context context, ShareChannel type, ShareCallback callback, Activity activity) {
        this.channel = channel;
        this.bean = bean;
        this.context = context;
        this.type = type;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void open() {
        channel.startDownload(bean, context, type, callback);
    }

    @Override
    public void close() {
        // A bean that asks to ignore cancel callbacks gets no failure callback, but the cancel is
        // still reported to the monitor.
        if (!bean.isIgnoreCancelCallback()) {
            ShareResultHandler.handleFailed(type, callback, ShareErrorCode.FailedApplyPermission);
        }
        // Reads the channel's current monitor field, which the most recent process call on that
        // channel set.
        ShareMonitorReporter.reportCancel(channel.monitor, 7, "请求系统隐私权限失败");
    }
}
