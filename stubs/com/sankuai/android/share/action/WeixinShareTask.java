/**
 * Stand-in for the maker's share SDK WeChat share task: the state of one WeChat share (context,
 * channel, bean, WeChat API, result listener, monitor) and the send of its web page with a
 * thumbnail.
 */
package com.sankuai.android.share.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.monitor.WeixinShareMonitor;
import com.sankuai.android.share.util.ChannelUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeixinShareTask {
    /** WeChat refuses thumbnails over 32 KB. */
    private static final int THUMB_LIMIT = 32 * 1024;

    public final Reference<? extends Context> contextRef;
    public final Context owner;
    public final ShareChannel channel;
    public final ShareBaseBean baseBean;
    public final IWXAPI wxApi;
    public final ShareCallback listener;
    public WeixinShareMonitor wxMonitor;

    /** Shares with the loaded picture, or without one when it fails. */
    public final Target imageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            shareWithImage(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            shareWithImage(null);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    public WeixinShareTask(Context context, ShareChannel channel, ShareBaseBean baseBean, IWXAPI wxApi, ShareCallback listener) {
        this.contextRef = new WeakReference<>(context);
        this.owner = context;
        this.channel = channel;
        this.baseBean = baseBean;
        this.wxApi = wxApi;
        this.listener = listener;
    }

    /** Pictures for the timeline are scaled down before they become a thumbnail. */
    public boolean shouldResizeImage() {
        return channel == ShareChannel.WEIXIN_CIRCLE;
    }

    /** Sends the bean's page to WeChat, with the image as its thumbnail when there is one. */
    public void shareWithImage(Bitmap image) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = baseBean.getUrl();
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = channel == ShareChannel.WEIXIN_CIRCLE ? baseBean.getChannelTitle(channel) : baseBean.getTitle();
        message.description = baseBean.getContent();
        if (image != null) {
            message.thumbData = thumbnail(image);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = channel == ShareChannel.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        Context context = contextRef.get();
        if (wxApi.sendReq(req)) {
            ShareResultHandler.handleSuccess(channel, listener);
            ChannelUtils.reportShareResult(context, channel, baseBean, null);
        } else {
            ShareResultHandler.handleFailed(channel, listener, com.sankuai.android.share.constant.ShareErrorCode.Data);
            ChannelUtils.reportShareResult(context, channel, baseBean, com.sankuai.android.share.constant.ShareErrorCode.Data);
        }
    }

    private static byte[] thumbnail(Bitmap image) {
        Bitmap scaled = image;
        byte[] bytes;
        int quality = 90;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            if (bytes.length <= THUMB_LIMIT) {
                break;
            }
            scaled = Bitmap.createScaledBitmap(scaled, Math.max(1, scaled.getWidth() / 2), Math.max(1, scaled.getHeight() / 2), true);
            quality = 80;
        } while (scaled.getWidth() > 1);
        return bytes;
    }
}
