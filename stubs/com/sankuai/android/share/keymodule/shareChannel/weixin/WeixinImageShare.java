/** Stand-in for the maker's share SDK WeChat image share: hands the bean, with its saved image, to the WeChat channel. */
package com.sankuai.android.share.keymodule.shareChannel.weixin;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;

import java.lang.ref.WeakReference;

public class WeixinImageShare {
    public final ShareBaseBean shareData;
    public final WeakReference<Context> contextRef;
    private final ShareChannel channel;
    private final ShareCallback callback;

    public WeixinImageShare(Context context, ShareChannel channel, ShareBaseBean shareData, ShareCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.channel = channel;
        this.shareData = shareData;
        this.callback = callback;
    }

    public void startShare() {
        Context context = contextRef.get();
        if (context != null) {
            new WeixinShareChannel().process(context, channel, shareData, callback);
        }
    }
}
