/*
 * Decides the channel with id 8192. After the base checks and the payload's poster flag, the
 * channel is kept when poster data is already present. Without that data, it survives only if the
 * update-item map has a non-null "poster" entry whose bu type and params are both non-empty.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.UpdateItemConfig;

import java.util.HashMap;

public final class PosterFilter extends BaseChannelFilter {

    public PosterFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public final boolean isFiltered(AppBean appBean) {
        if (appBean == null || appBean.getId() != 8192) {
            return false;
        }

        if (super.isFiltered(appBean)) {
            return true;
        }

        if (!shareBean.isPosterEnabled()) {
            return true;
        }

        if (null == shareBean.getPosterData()) {
            // flag starts false and any missing piece sets it to true. For example, a "poster"
            // entry with params set but an empty bu type yields true.
            boolean flag = false;
            HashMap<String, UpdateItemConfig> updateItemConfigHashMap = shareBean.getUpdateItemConfigs();
            if (null == updateItemConfigHashMap
                    || !updateItemConfigHashMap.containsKey("poster")) {
                flag = true;
            } else {

                UpdateItemConfig itemConfig = updateItemConfigHashMap.get("poster");

                if (null == itemConfig) {
                    flag = true;
                } else if (TextUtils.isEmpty(itemConfig.getBuType())
                        || TextUtils.isEmpty(itemConfig.getParams())) {
                    flag = true;
                }
            }

            return flag;
        }

        return false;
    }
}
