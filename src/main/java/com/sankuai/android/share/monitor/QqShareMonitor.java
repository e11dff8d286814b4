/*
 * Reports results for QQ friends and QQ space, choosing both the event name and the description
 * from the channel it holds.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;

/**
 * QQ、QQ空间 渠道分享结果上报
 */
public final class QqShareMonitor extends ShareMonitor {

    public QqShareMonitor(ShareChannel channel, ShareBaseBean bean) {
        super(channel, bean);
    }

    @Override
    public final String getEventName() {
        // Any channel other than ShareChannel.QQ, null included, yields the qqzone event.
        return channel == ShareChannel.QQ ? "share_qq_response" : "share_qqzone_response";
    }

    @Override
    public final String getDescription() {
        return channel == ShareChannel.QQ ? "QQ好友渠道分享结果" : "QQ空间渠道分享结果";
    }
}
