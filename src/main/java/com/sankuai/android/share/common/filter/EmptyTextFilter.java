/*
 * Decides the channel with id 4096. After the base checks, switch mode defers to the payload's
 * empty-text flag, and otherwise the channel is hidden when the text content is empty.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;

public final class EmptyTextFilter extends BaseChannelFilter {

    public EmptyTextFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public final boolean isFiltered(AppBean appBean) {
        if (appBean == null || appBean.getId() != 4096) {
            return false;
        }

        if (super.isFiltered(appBean)) {
            return true;
        }

        // shareBean is non-null here because the base check returns true for a null payload.
        if (shareBean.isChannelSwitchMode()) {
            return !shareBean.isEmptyTextChannelEnabled();
        }

        return TextUtils.isEmpty(shareBean.getTextContent());
    }
}
