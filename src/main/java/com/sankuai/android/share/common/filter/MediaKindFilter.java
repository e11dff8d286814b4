/*
 * Decides the channel with id 512 from what the payload can supply. After the base checks, switch
 * mode defers to the media-kind flag. Otherwise the channel is hidden when nothing is shareable,
 * when a link has no title, or when an image share has no image URL.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;

public final class MediaKindFilter extends BaseChannelFilter {

    public MediaKindFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public final boolean isFiltered(AppBean appBean) {
        if (appBean == null || appBean.getId() != 512) {
            return false;
        }

        if (super.isFiltered(appBean)) {
            return true;
        }

        if (shareBean.isChannelSwitchMode()) {
            return !shareBean.isMediaKindChannelEnabled();
        }

        // Example: an empty URL on a non-image share with empty content gives true, while adding
        // content alone gets past every later check and keeps the channel.
        if (TextUtils.isEmpty(shareBean.getUrl()) && shareBean.isImageShare() == false &&
                TextUtils.isEmpty(shareBean.getContent())) {
            return true;
        }

        if (!TextUtils.isEmpty(shareBean.getUrl()) && TextUtils.isEmpty(shareBean.getTitle()) &&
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
