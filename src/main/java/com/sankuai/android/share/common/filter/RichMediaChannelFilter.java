/*
 * Decides the channel with id 262144 without calling the base checks. It hides the channel when
 * rich-media content and extra are both null, when ShareHornConfig blocks the key built from the
 * payload, or when the payload has no content for it. If every check passes, invert decides.
 */
package com.sankuai.android.share.common.filter;

import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ShareHornConfig;
import com.sankuai.android.share.util.ChannelUtils;

public final class RichMediaChannelFilter extends BaseChannelFilter {

    /**
     * When false, a channel that passes every check is still hidden, and when true it is kept.
     */
    public boolean invert;

    public RichMediaChannelFilter(ShareBaseBean shareBean, boolean invert) {
        this.shareBean = shareBean;
        this.invert = invert;
    }

    @Override
    public final boolean isFiltered(AppBean appBean) {
        if (appBean == null || appBean.getId() != 262144) {
            return false;
        }

        if (shareBean == null || (shareBean.getRichMediaContent() == null && shareBean.getRichMediaExtra() == null)) {
            return true;
        }

        if (ShareHornConfig.isShareChannelFiltered(ChannelUtils.getChannelKeyForBean(shareBean, appBean.getId()))) {
            return true;
        }

        if (!shareBean.hasChannelContent(appBean.getId())) {
            return true;
        }

        return !invert;
    }
}
