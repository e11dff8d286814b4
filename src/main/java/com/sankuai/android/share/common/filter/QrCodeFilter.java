/*
 * Decides the channel with id 128. After the base checks, switch mode defers to the QR-code flag.
 * Otherwise the payload needs some URL, image URL or content, a title or content when a link is
 * given, and an image URL for image shares.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;

public final class QrCodeFilter extends BaseChannelFilter {

    public QrCodeFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public final boolean isFiltered(AppBean appBean) {
        if (appBean == null || appBean.getId() != 128) {
            return false;
        }

        if (super.isFiltered(appBean)) {
            return true;
        }

        if (shareBean.isChannelSwitchMode()) {
            return !shareBean.isQrCodeChannelEnabled();
        }

        if (TextUtils.isEmpty(shareBean.getUrl()) && TextUtils.isEmpty(shareBean.getImageUrl()) &&
                TextUtils.isEmpty(shareBean.getContent())) {
            return true;
        }

        // A link with an empty title but non-empty content is kept here, unlike MediaKindFilter,
        // which requires the title.
        if (!TextUtils.isEmpty(shareBean.getUrl()) && TextUtils.isEmpty(shareBean.getTitle()) &&
                TextUtils.isEmpty(shareBean.getContent()) &&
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
