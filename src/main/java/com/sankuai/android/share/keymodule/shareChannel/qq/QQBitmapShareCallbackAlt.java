/*
 * Behaves exactly like QQBitmapShareCallback. The ready bitmap is saved as a PNG with the
 * channel's context, and that path is passed to the channel's shareImage together with the
 * listener and bean captured at construction.
 */
package com.sankuai.android.share.keymodule.shareChannel.qq;

import android.graphics.Bitmap;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.PosterUtils;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.interfaces.ShareCallback;

public final class QQBitmapShareCallbackAlt implements PosterUtils.BitmapCallback {
    public final QqShareChannel channel;
    public final ShareCallback shareListener;
    public final ShareBaseBean shareBean;

    public QQBitmapShareCallbackAlt(QqShareChannel channel, ShareCallback shareListener, ShareBaseBean shareBean) {
        this.channel = channel;
        this.shareListener = shareListener;
        this.shareBean = shareBean;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // Whatever path savePng returns is passed to shareImage as it is.
        String imagePath = ShareImageUtils.savePng(channel.context, bitmap);
        channel.shareImage(imagePath, shareListener, shareBean);
    }
}
