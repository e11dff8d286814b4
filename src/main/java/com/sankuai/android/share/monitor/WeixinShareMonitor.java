/*
 * Reports results for WeChat friends and moments, choosing the event name and the description from
 * the stored channel.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;

/**
 * 微信好友、微信朋友圈渠道分享结果上报
 */
public final class WeixinShareMonitor extends ShareMonitor {
    public WeixinShareMonitor(ShareChannel channel, ShareBaseBean bean) {
        super(channel, bean);
    }

    @Override
    public final String getEventName() {
        // Only WEIXIN_FRIEDN gives share_wx_response; every other channel, null included, reports
        // as share_pyq_response.
        return channel == ShareChannel.WEIXIN_FRIEDN ? "share_wx_response" : "share_pyq_response";
    }

    @Override
    public final String getDescription() {
        return channel == ShareChannel.WEIXIN_FRIEDN ? "微信好友渠道分享结果" : "微信朋友圈渠道分享结果";
    }
}
