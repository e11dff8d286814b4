/*
 * Reports results of the generated-image share under a fixed event name; the stored channel and
 * bean matter only for buildParams.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;

/**
 * 生成图片渠道分享结果上报
 */
public final class PosterShareMonitor extends ShareMonitor {
    public PosterShareMonitor(ShareChannel channel, ShareBaseBean bean) {
        super(channel, bean);
    }

    @Override
    public final String getEventName() {
        return "share_poster_response";
    }

    @Override
    public final String getDescription() {
        return "生成图片渠道分享结果";
    }

}
