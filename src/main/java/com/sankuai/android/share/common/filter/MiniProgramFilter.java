/*
 * Decides the channel with id 256. After the base checks, switch mode defers to the mini-program
 * flag. Otherwise the payload needs some URL, image URL or content, a usable title when only a
 * link is given, and an image URL for image shares.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;

public final class MiniProgramFilter extends BaseChannelFilter {

    public MiniProgramFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public final boolean isFiltered(AppBean appBean) {
        if (appBean == null || appBean.getId() != 256) {
            return false;
        }

        if (super.isFiltered(appBean)) {
            return true;
        }

        if (shareBean.isChannelSwitchMode()) {
            return !shareBean.isMiniProgramChannelEnabled();
        }

        if (TextUtils.isEmpty(shareBean.getUrl()) && TextUtils.isEmpty(shareBean.getImageUrl()) &&
                TextUtils.isEmpty(shareBean.getContent())) {
            return true;
        }

        // The title looked up is the one for WEIXIN_CIRCLE, not the generic title. For example, a
        // URL with empty content, no such title and no image share returns true.
        if (!TextUtils.isEmpty(shareBean.getUrl()) && TextUtils.isEmpty(shareBean.getContent()) &&
                TextUtils.isEmpty(shareBean.getChannelTitle(ShareChannel.WEIXIN_CIRCLE)) &&
                shareBean.isImageShare() == false) {
            return true;
        }

        if (shareBean.isImageShare() == true &&
                TextUtils.isEmpty(shareBean.getImageUrl())) {
            return true;
        }

        return false;
    }
}
