/*
 * Base for the channel monitors. It keeps the channel and share bean and turns them into the
 * parameter map sent with failure and cancel events, while each shown subclass supplies the event
 * name and description.
 */
package com.sankuai.android.share.monitor;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.util.ChannelUtils;
import com.sankuai.android.share.util.ShareConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报基类
 */
public abstract class ShareMonitor extends BaseMonitor {

    public ShareChannel channel;
    public ShareBaseBean bean;

    public abstract String getDescription();

    public ShareMonitor(ShareChannel channel, ShareBaseBean bean) {
        this.channel = channel;
        this.bean = bean;
    }

    public final Map<String, Object> buildParams(String pageName, int errorCode, String errorMsg) {
        Map<String, Object> params = new HashMap<>();
        String cid;
        // cid falls back in order: the bean's cid, then ShareConstants.getCid(null), then -999
        // when both are empty.
        if (bean != null && !TextUtils.isEmpty(bean.getCid())) {
            cid = bean.getCid();
        } else {
            cid = ShareConstants.getCid(null);
            if (TextUtils.isEmpty(cid)) {
                cid = "-999";
            }
        }
        params.put("cid", cid);
        params.put("shareType", ChannelUtils.getShareType(channel, bean));
        params.put("pageName", pageName);
        // A null bean never reaches bean.getMainTitle, because the null check comes first; a null
        // or empty title also becomes -999.
        params.put("mainTitle", bean == null || TextUtils.isEmpty(bean.getMainTitle()) ? "-999" : bean.getMainTitle());
        // For code 2 and message m this yields "error code: 2, errorMsg:m", with no space after
        // the last colon.
        params.put("error", "error code: " + errorCode + ", errorMsg:" + errorMsg);
        return params;
    }
}
