/*
 * Handles the two buttons of the permission dialog that appears after the storage write permission
 * is refused. open() retries the poster save through the owning channel with the same arguments.
 * close() reports a permission failure instead. All six fields are supplied by
 * PosterPermissionResult and only forwarded. process() must therefore have set the channel's
 * monitor before close() reads it.
 */
package com.sankuai.android.share.keymodule.shareChannel.poster;

import android.app.Activity;
import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.SharePermissionDialog;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.monitor.ShareMonitorReporter;
import com.sankuai.android.share.util.ChannelUtils;

public final class PosterPermissionCallback implements SharePermissionDialog.PermissionCallback {
    /**
     * The owning channel, which provides savePoster for the retry and the monitor used for
     * reporting.
     */
    public final PosterShareChannel channel;
    public final ShareBaseBean shareBean;
    public final Context context;
    public final ShareChannel shareType;
    public final ShareCallback shareListener;
    public final Activity activity;

    public PosterPermissionCallback(PosterShareChannel channel, ShareBaseBean shareBean, Context context, ShareChannel shareType, ShareCallback shareListener, Activity activity) {
        this.channel = channel;
        this.shareBean = shareBean;
        this.context = context;
        this.shareType = shareType;
        this.shareListener = shareListener;
        this.activity = activity;
    }

    @Override
    public void open() {
        // Enters the same save path as a granted permission; savePoster does not check the
        // permission again.
        channel.savePoster(shareBean, context, shareType, shareListener, activity);
    }

    @Override
    public void close() {
        ShareErrorCode shareErrorCode = ShareErrorCode.FailedApplyPermission;
        // Save-only requests skip the listener's failure callback but still get the notifyResult
        // and the monitor report below.
        if (!shareBean.isSaveOnly()) {
            ShareResultHandler.handleFailed(shareType, shareListener, shareErrorCode);
        }
        ChannelUtils.notifyResult(context, shareType, shareBean, shareErrorCode);
        // Reported to the monitor as a cancel rather than a failure, with code 7.
        ShareMonitorReporter.reportCancel(channel.monitor, 7, "\u8bf7\u6c42\u7cfb\u7edf\u9690\u79c1\u6743\u9650\u5931\u8d25");
    }
}
