/*
 * Keeps every non-null channel and hides only null entries, and because it needs no payload,
 * shareBean stays unset.
 */
package com.sankuai.android.share.common.filter;

import android.content.Context;

import com.sankuai.android.share.bean.AppBean;

/**
 * 空bean的过滤器
 */
public final class NullBeanFilter extends BaseChannelFilter {

    public NullBeanFilter(Context context) {
    }

    @Override
    public final boolean isFiltered(AppBean appBean) {
        return appBean == null;
    }
}
