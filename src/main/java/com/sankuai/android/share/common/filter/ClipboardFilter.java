/*
 * Hides the channel with id 65536 when the base rules reject it or the payload has the clipboard
 * turned off, while every other id passes.
 */
package com.sankuai.android.share.common.filter;

import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;

public final class ClipboardFilter extends BaseChannelFilter {

    public ClipboardFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public final boolean isFiltered(AppBean appBean) {
        // Returning false for other ids lets this filter sit in a chain without touching unrelated
        // channels.
        if (appBean == null || appBean.getId() != 65536) {
            return false;
        }

        if (super.isFiltered(appBean)) {
            return true;
        }

        // shareBean is non-null here because the base check returns true when it is null.
        if (!shareBean.isClipboardEnabled()) {
            return true;
        }

        return false;
    }
}
