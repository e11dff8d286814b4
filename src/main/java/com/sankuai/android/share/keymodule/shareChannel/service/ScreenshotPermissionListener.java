/*
 * Receives the storage permission result for ScreenDownloadShareChannel. A positive error code
 * starts the download. Any other value shows SharePermissionDialog on the held Activity, with a
 * PermissionDialogCallback that carries the same channel, bean, context, type and callback, so the
 * user can still allow or cancel.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.privacy.interfaces.PermissionCallback;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.SharePermissionDialog;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;

/**
 * 授权监听
 */
public final class ScreenshotPermissionListener implements PermissionCallback {
    public final ScreenDownloadShareChannel channel;
    public final ShareBaseBean bean;
    public final Context context;
    public final ShareChannel type;
    public final ShareCallback callback;
    public final Activity activity;
    public ScreenshotPermissionListener(ScreenDownloadShareChannel channel, ShareBaseBean bean,
                                        Context context, ShareChannel type, ShareCallback callback, Activity activity) {
        this.channel = channel;
        this.bean = bean;
        this.context = context;
        this.type = type;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onResult(String api, int errorCode) {
        // Only values above zero count as granted; zero and negative codes both lead to the
        // dialog.
        if (errorCode > 0) {
            /*用户点击同意授权*/
            channel.startDownload(bean, context, type, callback);
        } else {
            /*用户点击取消授权*/
            SharePermissionDialog.show(activity.getFragmentManager(), new PermissionDialogCallback(channel, bean, context, type, callback, activity));
        }
    }
}
