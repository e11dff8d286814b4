/*
 * Hides the channel with id 32768 unless the base checks pass, the payload enables it, it has its
 * own text or a URL, and a fixed target package is installed.
 */
package com.sankuai.android.share.common.filter;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.util.AppInstallUtils;

public final class MiCarFilter extends BaseChannelFilter {

    public Context context;

    public MiCarFilter(Context context, ShareBaseBean shareBean) {
        this.shareBean = shareBean;
        this.context = context;
    }

    @Override
    public final boolean isFiltered(AppBean appBean) {
        if (appBean == null || appBean.getId() != 32768) {
            return false;
        }

        if (super.isFiltered(appBean)) {
            return true;
        }
        if (!shareBean.isMiCarEnabled()) {
            return true;
        }
        // Either text or a URL is enough. The channel is hidden when both are empty, or when
        // AppInstallUtils, called with the stored context, finds the package missing.
        if ((TextUtils.isEmpty(shareBean.getMiCarText()) && TextUtils.isEmpty(shareBean.getUrl()))
                || !AppInstallUtils.isAppInstalled(context, "com.mi.car.mobile")) {
            return true;
        }

        return false;
    }
}
