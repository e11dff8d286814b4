/*
 * Decides the channel with id 2. After the base checks, switch mode defers to the SMS flag.
 * Otherwise a non-image share needs both a URL and a title, and an image share needs an image URL.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;

public final class SmsShareFilter extends BaseChannelFilter {

    public SmsShareFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public final boolean isFiltered(AppBean appBean) {
        if (appBean == null || appBean.getId() != 2) {
            return false;
        }

        if (super.isFiltered(appBean)) {
            return true;
        }

        if (shareBean.isChannelSwitchMode()) {
            return !shareBean.isSmsShareChannelEnabled();
        }

        // Content alone is not enough here: an empty URL on a non-image share hides the channel
        // even when content is set.
        if (TextUtils.isEmpty(shareBean.getUrl()) && shareBean.isImageShare() == false) {
            return true;
        }

        if (!TextUtils.isEmpty(shareBean.getUrl()) && TextUtils.isEmpty(shareBean.getTitle()) &&
                shareBean.isImageShare() == false) {
            return true;
        }

        if (shareBean.isImageShare() == true && TextUtils.isEmpty(shareBean.getImageUrl())) {
            return true;
        }

        return false;
    }
}
