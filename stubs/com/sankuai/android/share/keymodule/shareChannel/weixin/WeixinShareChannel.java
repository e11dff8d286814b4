/**
 * Stand-in for the maker's share SDK WeChat channel: hands the bean to WeChat through the served WeChat SDK,
 * as text or as a web page, to a chat (WEIXIN_FRIEDN) or to the timeline (WEIXIN_CIRCLE).
 */
package com.sankuai.android.share.keymodule.shareChannel.weixin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sankuai.android.share.ShareCache;
import com.sankuai.android.share.ShareResources;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.keymodule.BaseShareProcessor;
import com.sankuai.android.share.util.ChannelUtils;
import com.sankuai.android.share.util.ShareLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinShareChannel extends BaseShareProcessor {

    @Override
    public void process(Context context, ShareChannel channel, ShareBaseBean shareBean, ShareCallback callback) {
        ShareChannel target = channel == ShareChannel.WEIXIN_CIRCLE ? ShareChannel.WEIXIN_CIRCLE : ShareChannel.WEIXIN_FRIEDN;
        if (context == null || shareBean == null
                || (TextUtils.isEmpty(shareBean.getTextContent()) && TextUtils.isEmpty(shareBean.getUrl()))) {
            ShareResultHandler.handleFailed(target, callback, ShareErrorCode.Data);
            ChannelUtils.reportResult(context, target, shareBean, ShareErrorCode.Data);
            return;
        }
        String appId = getAppId(context);
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            ShareLog.log("WeChat is not installed, share to " + target + " refused");
            ShareCache.putCachedResource(context, ShareResources.share_no_weixin_client);
            ShareResultHandler.handleFailed(target, callback, ShareErrorCode.Uninstalled);
            ChannelUtils.reportResult(context, target, shareBean, ShareErrorCode.Uninstalled);
            return;
        }
        WXMediaMessage message = new WXMediaMessage();
        if (!TextUtils.isEmpty(shareBean.getTextContent())) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = shareBean.getTextContent();
            message.mediaObject = textObject;
            message.description = shareBean.getTextContent();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareBean.getUrl();
            message.mediaObject = webpage;
            message.title = target == ShareChannel.WEIXIN_CIRCLE ? shareBean.getChannelTitle(target) : shareBean.getTitle();
            message.description = shareBean.getContent();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = target == ShareChannel.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (api.sendReq(req)) {
            ShareResultHandler.handleSuccess(target, callback);
            ChannelUtils.reportResult(context, target, shareBean, null);
        } else {
            ShareResultHandler.handleFailed(target, callback, ShareErrorCode.Data);
            ChannelUtils.reportResult(context, target, shareBean, ShareErrorCode.Data);
        }
    }

    /** The app's WeChat id, from the application's "weixin_key" meta-data. */
    static String getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object key = info.metaData == null ? null : info.metaData.get("weixin_key");
            return key == null ? "" : String.valueOf(key);
        } catch (Exception e) {
            return "";
        }
    }
}
