/*
 * Maps an event name to a new channel monitor built with the given channel and bean. The single
 * factory instance holds no state, and each call creates a fresh monitor.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;

/**
 * 根据eventName使用不同的Monitor进行上报
 */
public final class ShareMonitorFactory {
    private ShareMonitorFactory() {
    }

    public static volatile ShareMonitorFactory uniqueInstance = null;

    public static ShareMonitorFactory getInstance() {
        if (uniqueInstance == null) {
            synchronized (ShareMonitorFactory.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new ShareMonitorFactory();
                }
            }
        }
        return uniqueInstance;
    }

    public final BaseMonitor createMonitor(final String eventName, final ShareChannel channel, final ShareBaseBean bean) {
        // A null eventName makes this string switch throw NullPointerException.
        switch (eventName) {
            case "share_copy_response":
                return new CopyShareMonitor(channel, bean);
            case "share_wx_response":
            case "share_pyq_response":
                // The monitor takes its event name from the channel, not from eventName, so
                // share_wx_response with a channel other than WEIXIN_FRIEDN reports as
                // share_pyq_response; the QQ case below works the same way.
                return new WeixinShareMonitor(channel, bean);
            case "share_more_response":
                return new MoreShareMonitor(channel, bean);
            case "share_qq_response":
            case "share_qqzone_response":
                return new QqShareMonitor(channel, bean);
            case "share_poster_response":
                return new PosterShareMonitor(channel, bean);
            case "share_screen_download_response":
                return new ScreenDownloadShareMonitor(channel, bean);
            case "share_password_response":
                return new PasswordShareMonitor(channel, bean);
            default:
        }
        // Unknown names give null, and the ShareMonitorReporter methods do nothing with a null
        // monitor.
        return null;
    }

}
