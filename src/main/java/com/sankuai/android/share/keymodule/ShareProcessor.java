/*
 * Contract that each channel handler fulfils: given a context, channel, share bean and callback,
 * it carries out that channel's share.
 */
package com.sankuai.android.share.keymodule;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;

/**
 * channel处理器
 */
public interface ShareProcessor {
    void process(Context context, ShareChannel channel, ShareBaseBean shareBean, ShareCallback callback);
}
