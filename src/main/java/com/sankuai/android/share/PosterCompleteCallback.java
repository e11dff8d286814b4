/*
 * Links the end of a poster task to the activity: when complete runs, it opens the poster page for
 * the given poster config and the share bean's url.
 */
package com.sankuai.android.share;

import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.PosterTaskHelper;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.util.ShareLog;

public final class PosterCompleteCallback implements PosterTaskHelper.PosterCallback {

    public final ShareActivity shareActivity;
    public final ShareBaseBean baseBean;
    public final PosterConfig posterConfig;

    public PosterCompleteCallback(ShareActivity shareActivity, ShareBaseBean baseBean, PosterConfig posterConfig) {
        this.shareActivity = shareActivity;
        this.baseBean = baseBean;
        this.posterConfig = posterConfig;
    }

    @Override
    public void complete() {
        // A null bean does not stop the page from opening; showPosterPage then receives a null
        // url.
        String url = baseBean == null ? null : baseBean.getUrl();

        // An exception from showPosterPage is logged by message only and swallowed, so it never
        // reaches the poster task. 
        try {
            shareActivity.showPosterPage(posterConfig, url);
        } catch (Exception e) {
            ShareLog.logError("ShareActivity showPosterPage crash: " + e.getMessage());
        }
    }
}
