/*
 * Reports copy-channel share results under one fixed event name; the channel and bean only feed
 * ShareMonitor.buildParams.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;

/**
 * 复制渠道分享结果上报
 */
public final class CopyShareMonitor extends ShareMonitor {
    public CopyShareMonitor(ShareChannel channel, ShareBaseBean bean) {
        super(channel, bean);
    }

    @Override
    public final String getEventName() {
        // Returned whatever channel the monitor holds, unlike the QQ and WeChat monitors.
        return "share_copy_response";
    }

    @Override
    public final String getDescription() {
        return "复制渠道分享结果";
    }
}
