/*
 * Serves two unrelated callbacks through two untyped fields. onComplete treats them as a
 * WeixinShareTask and a ShareBaseBean and sends the share to Weixin, while onLoadComplete treats
 * them as a location listener and a location request and forwards a loaded location to
 * OldMTLocationManager. Each instance must be built with the pair of types its callback expects,
 * or the casts throw ClassCastException. onComplete picks a text, mini program or image share from
 * the task's bean, or reports failure when Weixin is not installed.
 */
package com.sankuai.android.share.action;

import android.content.Context;
import android.text.TextUtils;

import androidx.loader.content.Loader;

import com.meituan.android.common.locate.MtLocation;
import com.sankuai.android.share.ShareCache;
import com.sankuai.android.share.ShareResources;
import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.keymodule.shareChannel.weixin.template.CoverTemplate;
import com.sankuai.android.share.keymodule.shareChannel.weixin.template.CoverTemplateType0;
import com.sankuai.android.share.keymodule.shareChannel.weixin.template.CoverTemplateType1;
import com.sankuai.android.share.keymodule.shareChannel.weixin.template.CoverTemplateType2;
import com.sankuai.android.share.monitor.ShareMonitorFactory;
import com.sankuai.android.share.monitor.ShareMonitorReporter;
import com.sankuai.android.share.monitor.WeixinShareMonitor;
import com.sankuai.android.share.util.ChannelUtils;
import com.sankuai.android.share.util.ShareActivityTracker;
import com.sankuai.meituan.location.api.MTLocationListener;
import com.sankuai.meituan.location.api.MTLocationRequest;
import com.sankuai.meituan.location.old.OldMTLocationManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import java.lang.ref.Reference;

public final class WeixinShareAction implements ShareActivityTracker.CompletionCallback, Loader.OnLoadCompleteListener {

    public final Object shareHolder;
    public final Object shareBean;

    public WeixinShareAction(Object shareHolder, Object shareBean) {
        this.shareHolder = shareHolder;
        this.shareBean = shareBean;
    }

    @Override
    public void onComplete() {
        WeixinShareTask task = (WeixinShareTask) shareHolder;
        ShareBaseBean baseBean = (ShareBaseBean) shareBean;
        // The monitor is created before the install check so that the not-installed branch can
        // report through it.
        task.wxMonitor = (WeixinShareMonitor) ShareMonitorFactory.getInstance()
                .createMonitor("share_wx_response", task.channel, task.baseBean);

        // Branches are tried in order: non-empty text content wins over a mini program, which wins
        // over an image url. A bean with none of these still shares, with a null image.
        if (task.wxApi.isWXAppInstalled()) {
            if (!TextUtils.isEmpty(task.baseBean.getTextContent())) {
                String text = task.baseBean.getTextContent();
                WXTextObject textObject = new WXTextObject();
                textObject.text = text;
                WXMediaMessage message = new WXMediaMessage();
                message.mediaObject = textObject;
                message.description = text;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction tag is the current time in milliseconds, so two requests sent in
                // the same millisecond get the same tag.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = message;
                // share to a chat session
                req.scene = 0;
                task.wxApi.sendReq(req);
                // The result is reported with a null error right after the request is sent,
                // without waiting for Weixin's response.
                ChannelUtils.reportShareResult(task.contextRef.get(), task.channel, task.baseBean, null);
            } else if (task.baseBean.getMiniProgramBean() != null && task.baseBean.getTemplateType() >= 0
                    && !TextUtils.isEmpty(task.baseBean.getMiniProgramBean().imageUrl)) {
                ShareBaseBean bean = task.baseBean;
                MiniProgramBaseBean miniProgramBean = bean.getMiniProgramBean();
                CoverTemplate template = null;
                Reference<? extends Context> contextRef = task.contextRef;
                if (contextRef != null && contextRef.get() != null) {
                    // pick the cover template by its type
                    switch (bean.getTemplateType()) {
                        case 0:
                            template = new CoverTemplateType0(contextRef.get());
                            break;
                        case 1:
                            template = new CoverTemplateType1(contextRef.get());
                            break;
                        case 2:
                            template = new CoverTemplateType2(contextRef.get());
                            break;
                        default:
                            break;
                    }
                }
                if (template != null) {
                    template.render(miniProgramBean, new WeixinTemplateCallback(task));
                }
            } else if (!TextUtils.isEmpty(task.baseBean.getImageUrl())) {
                Reference<? extends Context> contextRef = task.contextRef;
                if (contextRef != null) {
                    Context context = contextRef.get();
                    if (context != null) {
                        // Both paths pass the normalized image path to k and end with q on the
                        // task's image target. The first path adds a w call with 250 dp and 200 dp
                        // converted to pixels, followed by e.
                        if (task.shouldResizeImage()) {
                            RequestCreator creator = Picasso.m(context)
                                    .k(ShareImageUtils.normalizeImagePath(task.baseBean.getImageUrl()));
                            creator.w(ShareImageUtils.dp2px(context, 250.0F),
                                    ShareImageUtils.dp2px(context, 200.0F));
                            creator.e();
                            creator.q(task.imageTarget);
                        } else {
                            Picasso.m(contextRef.get())
                                    .k(ShareImageUtils.normalizeImagePath(task.baseBean.getImageUrl()))
                                    .q(task.imageTarget);
                        }
                    }
                } else {
                    // A null reference falls back to a share without an image, but a reference
                    // whose context is gone does nothing at all.
                    task.shareWithImage(null);
                }
            } else {
                task.shareWithImage(null);
            }
        } else {
            Reference<? extends Context> contextRef = task.contextRef;
            if (contextRef != null && contextRef.get() != null) {
                // The no-client message is cached only while the context is still reachable; the
                // failure callback and monitor report below run either way.
                ShareCache.putCachedResource(contextRef.get(), ShareResources.share_no_weixin_client);
            }
            ShareResultHandler.handleFailed(task.channel, task.listener, null);
            ShareMonitorReporter.reportNotInstalled(task.wxMonitor);
            if (contextRef != null) {
                ChannelUtils.reportShareResult(contextRef.get(), task.channel, task.baseBean,
                        ShareErrorCode.Uninstalled);
            }
        }
        // Runs after every branch, including the mini program and image paths whose work finishes
        // through a callback. It passes the cast shareBean, not task.baseBean.
        ChannelUtils.reportShareFinished(task.owner, task.channel, baseBean);
    }

    @Override
    public void onLoadComplete(Loader loader, Object o) {
        // The loaded object is cast to MtLocation, so this callback works only with a loader that
        // delivers one.
        OldMTLocationManager.dispatchLocationChanged((MTLocationListener) shareHolder, (MTLocationRequest) shareBean, loader, (MtLocation) o);
    }
}
