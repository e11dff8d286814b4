/*
 * Generic carrier that pairs a network Response and a Throwable with the context, listener,
 * payload and channel; it matches RedirectCallbackBean except for the extra map.
 */
package com.sankuai.android.share.common.bean;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.meituan.retrofit2.Response;

public class ShortUrlCallbackBean<T> extends CallbackBaseBean {

    public Context context;
    public ShareCallback listener;
    public ShareBaseBean data;
    public ShareChannel channelType;

    /**
     * The public fields start null and are set by the caller after construction.
     */
    public ShortUrlCallbackBean(Response<T> response, Throwable t) {
        super();
        this.response = response;
        this.t = t;
    }
}
