/** Stand-in for the maker's share SDK GlobalShareCallback: told of every share result, whatever the panel. */
package com.sankuai.android.share.interfaces;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.ShareErrorCode;

public interface GlobalShareCallback {
    void onShareResult(ShareChannel channel, ShareBaseBean bean, boolean success, ShareErrorCode errorCode);
}
