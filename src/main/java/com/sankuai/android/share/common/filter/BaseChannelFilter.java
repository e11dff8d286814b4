/*
 * Base rule for hiding a share channel, where isFiltered returns true when the channel must be
 * removed. It rejects a null channel or payload, a channel without its own content unless switch
 * mode is on, and any channel key that ShareHornConfig blocks.
 */
package com.sankuai.android.share.common.filter;

import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ShareHornConfig;
import com.sankuai.android.share.util.ChannelUtils;

/**
 * 分享渠道的过滤基类
 */
public abstract class BaseChannelFilter {

    /**
     * Subclasses assign this in their constructors, and a null value makes every channel filtered
     * here.
     */
    public ShareBaseBean shareBean;

    public boolean isFiltered(AppBean appBean) {
        if (appBean == null) {
            return true;
        }

        if (null == shareBean) {
            return true;
        }

        //没定义这个渠道的内容 filter掉
        if (!shareBean.hasChannelContent(appBean.getId()) && !shareBean.isChannelSwitchMode()) {
            return true;
        }

        if (ShareHornConfig.isShareChannelFiltered(ChannelUtils.getChannelKey(appBean.getId(), false))) {
            return true;
        }

        return false;
    }
}
