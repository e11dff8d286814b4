/*
 * Hides the channel with id 16384 when the running app's package name, read from AppContextHolder,
 * differs from a fixed package name. Every other id, and null, is kept.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.meituan.android.singleton.AppContextHolder;
import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;

public final class PackageNameFilter extends BaseChannelFilter {

    public PackageNameFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public final boolean isFiltered(AppBean appBean) {
        return !(appBean == null || appBean.getId() != 16384) && !TextUtils.equals(AppContextHolder.context.getPackageName(), "com.sankuai.meituan");
    }
}
