/*
 * Receives the outcome of a short-URL request and passes it to ShortUrlResultHandler with a flag.
 * The share context captured at construction goes along with it. Both outcomes copy the same four
 * fields into a ShortUrlCallbackBean, so the handler gets one input shape either way.
 */
package com.sankuai.android.share.keymodule.shortURL;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.bean.ShortUrlCallbackBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.keymodule.ShareProcessor;
import com.sankuai.android.share.keymodule.shortURL.request.ShareShortUrlBean;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.h;

public final class ShortUrlCallback implements h<ShareShortUrlBean> {
    public final ShareChannel channelType;
    public final ShareBaseBean data;
    public final Context context;
    public final ShareCallback listener;
    /**
     * Handed to the handler as its own argument and not stored in the bean.
     */
    public final ShareProcessor callback;

    public ShortUrlCallback(final ShareChannel channelType, final ShareBaseBean data, final Context context, final ShareCallback listener, final ShareProcessor callback) {
        this.channelType = channelType;
        this.data = data;
        this.context = context;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public final void onFailure(final Call<ShareShortUrlBean> call, final Throwable error) {
        // On failure the bean carries only the error, and its response slot is null.
        final ShortUrlCallbackBean bean = new ShortUrlCallbackBean(null, error);
        bean.channelType = this.channelType;
        bean.data = this.data;
        bean.context = this.context;
        bean.listener = this.listener;
        ShortUrlResultHandler.handleResult(false, bean, this.callback);
    }

    @Override
    public final void onResponse(final Call<ShareShortUrlBean> call, final Response<ShareShortUrlBean> response) {
        final ShortUrlCallbackBean bean = new ShortUrlCallbackBean(response, null);
        bean.channelType = this.channelType;
        bean.data = this.data;
        bean.context = this.context;
        bean.listener = this.listener;
        // true only records that a response arrived; its status and body are not checked here.
        ShortUrlResultHandler.handleResult(true, bean, this.callback);
    }
}
