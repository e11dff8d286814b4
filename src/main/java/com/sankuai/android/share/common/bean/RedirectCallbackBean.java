/*
 * Generic carrier that pairs a network Response and a Throwable with the context, listener,
 * payload, channel and an extra map needed to act on the result.
 */
package com.sankuai.android.share.common.bean;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.meituan.retrofit2.Response;

import java.util.Map;

public class RedirectCallbackBean<T> extends CallbackBaseBean {

    public Context context;
    public ShareCallback listener;
    public ShareBaseBean data;
    public ShareChannel channelType;
    public Map<Object, Object> map;

    /**
     * Stores both constructor arguments in fields inherited from CallbackBaseBean and leaves the
     * public fields null for the caller to set afterwards.
     */
    public RedirectCallbackBean(Response<T> response, Throwable t) {
        super();
        this.response = response;
        this.t = t;
    }
}
