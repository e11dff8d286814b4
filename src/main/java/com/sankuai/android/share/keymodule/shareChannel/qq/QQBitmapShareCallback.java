/*
 * Connects a bitmap produced through PosterUtils to the QQ channel. When the bitmap is ready, it
 * is saved as a PNG using the channel's context. The resulting path is then passed to shareImage
 * together with the listener and bean captured at construction.
 */
package com.sankuai.android.share.keymodule.shareChannel.qq;

import android.graphics.Bitmap;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.PosterUtils;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.interfaces.ShareCallback;

public final class QQBitmapShareCallback implements PosterUtils.BitmapCallback {
    public final QqShareChannel channel;
    public final ShareCallback shareListener;
    public final ShareBaseBean shareBean;

    public QQBitmapShareCallback(QqShareChannel channel, ShareCallback shareListener, ShareBaseBean shareBean) {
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
