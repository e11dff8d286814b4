/*
 * Hides the channel with id 131072 unless the base checks pass, the payload enables video, and
 * both the video URL and the cover URL are non-empty. InstalledAppFilter tests the same id with
 * its installation and device rules.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;

public final class VideoFilter extends BaseChannelFilter {

    public VideoFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public final boolean isFiltered(AppBean appBean) {
        if (appBean == null || appBean.getId() != 131072) {
            return false;
        }
        if (super.isFiltered(appBean)) {
            return true;
        }
        if (!shareBean.isVideoEnabled()) {
            return true;
        }
        if (TextUtils.isEmpty(shareBean.getVideoUrl()) || TextUtils.isEmpty(shareBean.getVideoCoverUrl())) {
            return true;
        } else {
            return false;
        }
    }
}
