/*
 * Reports share results of the password channel under a fixed event name; the channel and bean
 * only shape the failure and cancel parameters.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;

/**
 * 口令渠道分享结果上报
 */
public final class PasswordShareMonitor extends ShareMonitor {
    public PasswordShareMonitor(ShareChannel channel, ShareBaseBean bean) {
        super(channel, bean);
    }

    @Override
    public final String getEventName() {
        return "share_password_response";
    }

    @Override
    public final String getDescription() {
        return "口令渠道分享结果";
    }
}
