/*
 * Wraps one call to ShareActivity.shareToApp, with the app bean and channel index fixed at
 * construction, so the share can be put off until something runs it.
 */
package com.sankuai.android.share;

import com.sankuai.android.share.bean.AppBean;

public final class ShareAppRunnable implements Runnable {

    public final ShareActivity shareActivity;
    public final AppBean appBean;
    public final int channelIndex;

    public ShareAppRunnable(ShareActivity shareActivity, AppBean appBean, int channelIndex) {
        this.shareActivity = shareActivity;
        this.appBean = appBean;
        this.channelIndex = channelIndex;
    }

    @Override
    public void run() {
        shareActivity.shareToApp(appBean, channelIndex);
    }
}
