package com.sankuai.android.share.interfaces;

import com.sankuai.android.share.bean.ShareBaseBean;

/**
 * @function 完整的分享数据源
 */
public interface ShareDataSource extends ShareStatusListener {

    /**
     * 原始分享数据
     */
    ShareBaseBean getShareData();
}
