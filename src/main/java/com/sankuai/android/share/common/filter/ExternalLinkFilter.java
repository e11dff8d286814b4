/*
 * Hides the channel with id 1024 only when the payload is null or marks external links disabled.
 * It skips the base checks, so channel content and ShareHornConfig are not consulted.
 */
package com.sankuai.android.share.common.filter;

import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;

public final class ExternalLinkFilter extends BaseChannelFilter {

    public ExternalLinkFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public final boolean isFiltered(AppBean appBean) {
        if (appBean == null || appBean.getId() != 1024) {
            return false;
        }

        if (null == shareBean) {
            return true;
        }

        return shareBean.isExternalLinkDisabled();
    }
}
