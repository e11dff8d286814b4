/*
 * Finishes the report channel at once with no user-facing work. The callback gets a success for
 * ShareChannel.REPORT, the result is reported for the given channel, and a log line is written.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.keymodule.BaseShareProcessor;
import com.sankuai.android.share.util.ChannelUtils;
import com.sankuai.android.share.util.ShareLog;

/**
 * 举报分享形式
 */
public final class ReportShareChannel extends BaseShareProcessor {
    @Override
    public void process(Context context, ShareChannel channel, ShareBaseBean bean,
        ShareCallback callback) {
        // Success is signalled with the fixed REPORT channel, not the channel argument.
        ShareResultHandler.handleSuccess(ShareChannel.REPORT, callback);
        ChannelUtils.reportResult(context, channel, bean, null);
        ShareLog.log("Report share success callback.");
    }
}
