/*
 * Builds one text from a share bean's title, content and URL, hands it to
 * ShareInitRegistry.register to copy it, then reports the outcome. process first creates a monitor
 * and stores it in a field, so each call replaces the monitor that the register callbacks read
 * later. A null context, a null bean, or text that ends up empty fails at once with a data error.
 * Otherwise the InitListener chooses between success, shown by a toast or a cached message, and
 * failure when the register step reports a failed permission request.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.ShareCache;
import com.sankuai.android.share.ShareResources;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ShareInitRegistry;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.keymodule.BaseShareProcessor;
import com.sankuai.android.share.monitor.CopyShareMonitor;
import com.sankuai.android.share.monitor.ShareMonitorFactory;
import com.sankuai.android.share.monitor.ShareMonitorReporter;
import com.sankuai.android.share.util.ChannelUtils;
import com.sankuai.android.share.util.ShareLog;
import com.sankuai.meituan.android.ui.widget.CustomToast;

/**
 * 复制链接处理
 */
public final class CopyShareChannel extends BaseShareProcessor {
    /**
     * Set at the start of every process call and read by each report, including the ones that run
     * later inside the listener.
     */
    public CopyShareMonitor monitor;

    @Override
    public void process(Context context, ShareChannel channel, ShareBaseBean bean,
        ShareCallback callback) {
        monitor =
            (CopyShareMonitor) ShareMonitorFactory.getInstance().createMonitor("share_copy_response", channel,
                bean);
        // Without a context no message can be cached and no resource read, so only the callback
        // and the monitor learn of the failure.
        if (context == null) {
            ShareResultHandler.handleFailed(channel, callback, null);
            ShareMonitorReporter.reportDataError(monitor);
            return;
        }
        if (bean == null) {
            ShareCache.putCachedValue(
                context, context.getString(ShareResources.share_cannot_empty));
            ShareLog.log("唤起复制链接失败---content: null");
            ShareResultHandler.handleFailed(channel, callback, null);
            ChannelUtils.reportResult(context, channel, bean, ShareErrorCode.Data);
            ShareMonitorReporter.reportDataError(monitor);
            return;
        }
        // Joins the non-empty parts with one space and no leading space: title "A", content empty
        // and URL "u" give "A u"; title null and content "B" give "B".
        StringBuilder text = new StringBuilder(bean.getTitle() == null ? "" : bean.getTitle());
        if (!TextUtils.isEmpty(bean.getContent())) {
            if (TextUtils.isEmpty(text)) {
                text.append(bean.getContent());
            } else {
                text.append(' ');
                text.append(bean.getContent());
            }
        }
        if (!TextUtils.isEmpty(bean.getUrl())) {
            if (TextUtils.isEmpty(text)) {
                text.append(bean.getUrl());
            } else {
                text.append(' ');
                text.append(bean.getUrl());
            }
        }
        // When title, content and URL are all null or empty there is nothing to copy, so this
        // takes the same failure path as a null bean.
        if (TextUtils.isEmpty(text)) {
            ShareCache.putCachedValue(
                context, context.getString(ShareResources.share_cannot_empty));
            ShareLog.log("唤起复制链接失败---content: null");
            ShareResultHandler.handleFailed(ShareChannel.COPY, callback, null);
            ChannelUtils.reportResult(context, channel, bean, ShareErrorCode.Data);
            ShareMonitorReporter.reportDataError(monitor);
            return;
        }
        // The listener captures context, bean, text and callback, so they must stay effectively
        // final.
        ShareInitRegistry.register(context, "Label", text.toString(), "pt-2ade395ef1ab2755", new ShareInitRegistry.InitListener() {
            @Override
            public void onSuccess() {
                // CustomToast needs an Activity, so every other case falls back to caching the
                // copy-success resource.
                if (bean.isShowCopyToast() && bean.isNewToastStyle() && context instanceof Activity) {
                    new CustomToast((Activity) context, "已复制，快去粘贴吧~", -1).show();
                } else {
                    ShareCache.putCachedResource(
                        context, ShareResources.share_copy_success);
                }
                ShareResultHandler.handleSuccess(ShareChannel.COPY, callback);
                ShareLog.log("唤起复制链接成功---content:" + text.toString());
                ChannelUtils.reportResult(context, channel, bean, null);
                ShareMonitorReporter.reportSuccess(monitor);
            }

            @Override
            public void onFail() {
                // A failure here is reported as a failed permission request, with monitor code 7.
                ShareResultHandler.handleFailed(ShareChannel.COPY, callback, null);
                ChannelUtils.reportResult(context, channel, bean, ShareErrorCode.FailedApplyPermission);
                ShareMonitorReporter.reportFail(monitor, 7, "请求系统隐私权限失败");
            }
        });
    }
}
