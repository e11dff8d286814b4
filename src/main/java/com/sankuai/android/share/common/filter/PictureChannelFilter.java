/*
 * Decides the channel with id 2048 without the base checks. A null payload or disabled pictures
 * hide it, switch mode then defers to the picture flag, and otherwise it is kept.
 */
package com.sankuai.android.share.common.filter;

import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;

public final class PictureChannelFilter extends BaseChannelFilter {

    public PictureChannelFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public final boolean isFiltered(AppBean appBean) {
        if (appBean == null || appBean.getId() != 2048) {
            return false;
        }

        if (null == shareBean) {
            return true;
        }

        // This check runs before the switch-mode check, so disabled pictures hide the channel even
        // when the switch flag would enable it.
        if (shareBean.isPictureDisabled()) {
            return true;
        }

        if (shareBean.isChannelSwitchMode()) {
            return !shareBean.isPictureChannelEnabled();
        }

        return false;
    }
}
