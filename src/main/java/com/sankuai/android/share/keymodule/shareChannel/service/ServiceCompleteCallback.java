/*
 * Runs after the single-channel share service call completes, and continues the share for the
 * chosen channel. onComplete fails with a data error when the context or bean is null. Otherwise
 * it creates the processor for the channel, makes sure the bean has a share id, and passes
 * everything to ProcessUrlHandler.process together with that processor.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.keymodule.ShareProcessor;
import com.sankuai.android.share.keymodule.ShareProcessorFactory;
import com.sankuai.android.share.keymodule.processURL.ProcessUrlHandler;
import com.sankuai.android.share.util.ChannelUtils;
import com.sankuai.android.share.util.ShareActivityTracker;
import com.sankuai.android.share.util.ShareConstants;
import com.sankuai.android.share.util.ShareLog;

/**
 * 单渠道分享 Service 调用完成回调
 */
public final class ServiceCompleteCallback implements ShareActivityTracker.CompletionCallback {
    public final Context context;
    public final ShareChannel channel;
    public final ShareBaseBean bean;
    public final ShareCallback callback;
    public ServiceCompleteCallback(Context context, ShareChannel channel, ShareBaseBean bean,
                                   ShareCallback callback) {
        this.context = context;
        this.channel = channel;
        this.bean = bean;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        ShareLog.log("调用单渠道分享 Service 接口成功");
        // A null context or bean ends the share here; the callback hears failure with no error
        // code, and the result is reported as a data error.
        if (context == null || bean == null) {
            ShareLog.log("单渠道分享 Service 调用失败: " + channel);
            ShareResultHandler.handleFailed(channel, callback, null);
            ChannelUtils.reportResult(
                    context, channel, bean, ShareErrorCode.Data);
            return;
        }
        ShareProcessor processor =
                ShareProcessorFactory.createProcessor(channel);
        // A null or empty share id is filled with ShareConstants.generateId(4) before URL
        // processing, so the processor always sees an id; an id that is already set is kept.
        if (TextUtils.isEmpty(bean.getShareId())) {
            bean.setShareId(ShareConstants.generateId(4));
        }
        ProcessUrlHandler.process(
                context, channel, bean, callback, processor);
        ShareLog.log("单渠道分享 Service 调用成功: " + channel);
    }
}
