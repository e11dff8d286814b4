/*
 * Implements the mtShare API by turning an MTShareParam into a ShareBaseBean and handing it to the
 * share library. It either shares directly through ShareAction or ShareHelper, or launches a share
 * screen through an Intent. share() picks a path by param type; types 1 and 6 first run
 * validateParam, which may fill localImage with a screenshot, and then buildShareBean. Results
 * flow back through a ShareCallback wrapped in ShareResultListener, PasswordShareListener or a
 * ShareChannelListener kept in ShareActivity's static listener registry. The static
 * activeThreadHash is reset on each registration, so only the most recently registered callback
 * reports status.
 */
package com.meituan.msi.addapter.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.meituan.msi.MsiGlobals;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ApiCallback2;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.context.ApiContext;
import com.meituan.msi.util.GrayscaleConfigUtils;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.action.ShareAction;
import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.util.ShareHelper;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.HashMap;

/**
 * Holds no instance fields. The static activeThreadHash is written in registerCallback, read by
 * ShareChannelListener.onStatus and shared by every instance. Listener codes come from this
 * instance's hashCode, so every registration from one instance uses the same registry key.
 */
public class IMTShare implements IShare {

    // to identify which share action spawned the listener
    public static int activeThreadHash = 0;

    /**
     * Returns false after reporting an error through context, and true when the share may go on;
     * callers must stop on false because the error has already been sent. The method also sets
     * shareParam.localImage. The imageUrl check runs before the screenshot and the appId and
     * template checks run after it, so an empty appId is only rejected after a screenshot has been
     * taken.
     */
    @VisibleForTesting
    public final boolean validateParam(MsiCustomContext context, MTShareParam shareParam) {
        // Any non-empty imageUrl that is not an http(s) URL is rejected here with 20012.
        if (!TextUtils.isEmpty(shareParam.imageUrl) && !URLUtil.isNetworkUrl(shareParam.imageUrl)) {
            context.getFileProvider();
            context.onError(500, "failed to get FileProvider", MsiErrors.apiError(20012));
            return false;
        }

        if (!TextUtils.isEmpty(shareParam.imageUrl) && !URLUtil.isNetworkUrl(shareParam.imageUrl)) {
            context.getFileProvider();
            throw null;
        }

        // 页面局部截图分享的一种
        if (TextUtils.isEmpty(shareParam.imageUrl) || !shareParam.imageUrl.startsWith("http")) {
            Bitmap bitmap = null;
            // Without an Activity or decor view, localImage is set to null rather than left
            // unchanged.
            Activity activity = context.getActivity();
            if (activity != null) {
                View view = activity.getWindow().getDecorView();
                if (view != null) {
                    // Enabling the drawing cache makes getDrawingCache render the whole window
                    // into a bitmap that the view owns.
                    view.setDrawingCacheEnabled(true);
                    try {
                        bitmap = view.getDrawingCache();
                        // The cached bitmap is copied because destroyDrawingCache in the finally
                        // block releases the original.
                        bitmap = bitmap != null ? Bitmap.createBitmap(bitmap) : null;
                    } catch (OutOfMemoryError e) {
                        // Running out of memory while copying drops the screenshot instead of
                        // failing the share.
                        bitmap = null;
                    } finally {
                        // The finally block restores the view's cache state whether or not the
                        // copy succeeded.
                        view.setDrawingCacheEnabled(false);
                        view.destroyDrawingCache();
                    }
                }
            }
            shareParam.localImage = bitmap;
        }

        // validate appId
        if (TextUtils.isEmpty(shareParam.appId)) {
            context.onError(400, "no appId", MsiErrors.apiError(20029));
            return false;
        }
        if (TextUtils.isEmpty(shareParam.appId)) {
            context.getAppInfo();
            throw null;
        }

        // Templates 4 (Movie, which no cover template renders) and above are refused with 20025
        // before any bean is built.
        if (shareParam.shareTemplate >= 4) {
            context.onError(500, "不支持的小程序模版类型", MsiErrors.apiError(20025));
            return false;
        }
        return true;
    }

    /**
     * Builds the mini-program share bean and also changes shareParam. An empty url is replaced
     * with the fallback address, and shareTemplate is decremented, so calling this twice on one
     * param shifts the template a second time. The template block is filled only when
     * shareTemplate is positive and shareTemplateConfig is present.
     */
    public final ShareBaseBean buildShareBean(MTShareParam shareParam) {
        ShareBaseBean shareBaseBean = new ShareBaseBean(shareParam.title, shareParam.content, null, null);
        shareBaseBean.setCid(shareParam.cid);
        shareBaseBean.setAppId(shareParam.appId);
        shareBaseBean.setMiniProgramPath(shareParam.path);
        // 配置小程序原始图片
        shareBaseBean.setImageUrl(shareParam.imageUrl);
        // h5 backup path in miniprogram
        if (TextUtils.isEmpty(shareParam.url)) {
            // The fallback is written back into shareParam, so later readers of shareParam.url see
            // it too.
            shareParam.url = "http://i.shopapp.example/";
        }
        shareBaseBean.setUrl(shareParam.url);
        shareBaseBean.setMiniProgramType(shareParam.shareMiniProgramType);
        shareBaseBean.setWithShareTicket(shareParam.withShareTicket);

        // 获取模板信息
        MiniProgramBaseBean miniProgramBaseBean = null;

        // shareTemplate is 1-based on input and 0-based after the decrement: 1 becomes 0 and fills
        // the Poi fields, and 2 becomes 1 and fills the Deal fields.
        if (shareParam.shareTemplate > 0 && shareParam.shareTemplateConfig != null) {
            shareParam.shareTemplate -= 1;
            MTShareTemplateConfig mtShareTemplateConfig = shareParam.shareTemplateConfig;
            miniProgramBaseBean = new MiniProgramBaseBean();
            // These fields are set for every template; only the index-specific fields below
            // differ.
            miniProgramBaseBean.imageUrl = shareParam.imageUrl;
            miniProgramBaseBean.addressName = mtShareTemplateConfig.address;
            miniProgramBaseBean.landMarkName = mtShareTemplateConfig.landmarkName;
            if (shareParam.shareTemplate == 0) {// Poi
                miniProgramBaseBean.poiPhone = mtShareTemplateConfig.poiPhone;
                miniProgramBaseBean.poiCategory = mtShareTemplateConfig.poiCategory;
                miniProgramBaseBean.poiStar = mtShareTemplateConfig.poiStar;
                miniProgramBaseBean.poiPerPrice = mtShareTemplateConfig.poiPerPrice;
            } else if (shareParam.shareTemplate == 1) {// Deal
                miniProgramBaseBean.dealPoiName = mtShareTemplateConfig.dealPoiName;
                miniProgramBaseBean.dealGroupName = mtShareTemplateConfig.dealGroupName;
                miniProgramBaseBean.dealGroupPrice = mtShareTemplateConfig.dealGroupPrice;
                miniProgramBaseBean.dealMarketPrice = mtShareTemplateConfig.dealMarketPrice;
            } else if (shareParam.shareTemplate == 2) {// Hotel
                miniProgramBaseBean.hotelScore = mtShareTemplateConfig.hotelScore;
                miniProgramBaseBean.hotelArea = mtShareTemplateConfig.hotelArea;
                miniProgramBaseBean.hotelDescription = mtShareTemplateConfig.hotelScoreDesc;
                miniProgramBaseBean.hotelLevel = mtShareTemplateConfig.hotelLevel;
            } else if (shareParam.shareTemplate == 3) {// Movie
                // The names cross over here: movieCinemaName goes into movieName, and movieName
                // goes into filmName.
                miniProgramBaseBean.movieName = mtShareTemplateConfig.movieCinemaName;
                miniProgramBaseBean.filmName = mtShareTemplateConfig.movieName;
                miniProgramBaseBean.filmType = mtShareTemplateConfig.movieFilmType;
                miniProgramBaseBean.movieDuration = mtShareTemplateConfig.movieDuration;
                miniProgramBaseBean.moviePlayer = mtShareTemplateConfig.moviePlayer;
                miniProgramBaseBean.movieLanguageType = mtShareTemplateConfig.movieLanguageType;
                miniProgramBaseBean.moviePlayTime = mtShareTemplateConfig.movieShowDate;
                miniProgramBaseBean.movieScoreOrHeat = mtShareTemplateConfig.movieScoreOrHeat;
            }
        }

        // Template, mini-program bean and shareSource are attached together or not at all, so a
        // template of 0 or a missing config leaves the bean without a template.
        if (miniProgramBaseBean != null) {
            shareBaseBean.setShareTemplate(shareParam.shareTemplate);
            shareBaseBean.setMiniProgramBean(miniProgramBaseBean);
            shareBaseBean.setShareSource(shareParam.shareSource);
        }

        if (shareParam.extraParameters != null) {
            // extraParameters is passed in its toString form, as in every other builder in this
            // class.
            shareBaseBean.setExtraParameters(shareParam.extraParameters.toString());
        }
        return shareBaseBean;
    }

    /**
     * Records the callback's identity in activeThreadHash before storing the listener, so the new
     * listener is the only one that passes the onStatus guard. An empty listenercode skips the
     * registry write but still updates activeThreadHash. The registry map is created lazily under
     * a lock on the ListenerRegistry class, and a second registration with the same code replaces
     * the first.
     */
    public final void registerCallback(
            String listenercode, ApiCallback2 apiCallback, MsiCustomContext context) {
        activeThreadHash = System.identityHashCode(apiCallback);
        ShareChannelListener listener = new ShareChannelListener(apiCallback, context);

        final HashMap currentRegs = ShareActivity.ListenerRegistry.listeners;
        synchronized (ShareActivity.ListenerRegistry.class) {
            if (!TextUtils.isEmpty(listenercode)) {
                if (ShareActivity.ListenerRegistry.listeners == null) {
                    ShareActivity.ListenerRegistry.listeners = new HashMap<>();
                }
                ShareActivity.ListenerRegistry.listeners.put(listenercode, listener);
            }
        }
    }

    /**
     * Sends only the image to one channel through ShareAction with the application context. The
     * method reports nothing itself and relies on ShareResultListener to deliver the outcome.
     */
    public final void shareByChannel(MsiCustomContext context, MTShareParam shareParam, ApiCallback2 apiCallback,
                                     ShareChannel shareChannel) {
        ShareBaseBean shareBaseBean = new ShareBaseBean("", "", null, null);
        shareBaseBean.setLinkShare(false);
        shareBaseBean.setImageOnly();

        shareBaseBean.setImageUrl(shareParam.imageUrl);
        if (shareParam.extraParameters != null) {
            shareBaseBean.setExtraParameters(shareParam.extraParameters.toString());
        }

        ShareResultListener shareResultListener =
                new ShareResultListener(apiCallback, shareParam, context);

        ShareAction shareAction = new ShareAction(MsiGlobals.appContext, shareChannel);
        shareAction.share(shareBaseBean, shareResultListener);
    }

    /**
     * For QQ and QZone, asks the Tencent SDK whether the device supports that target and reports
     * common error 10015 if it does not; any other channel skips this check. The share then goes
     * through ShareHelper with the Activity.
     */
    public final void shareViaTencent(MsiCustomContext context, MTShareParam shareParam, ApiCallback2 apiCallback,
                                      ShareChannel shareChannel) {
        if (ShareChannel.QQ.equals(shareChannel)) {
            if (!Tencent.isSupportShareToQQ(context.getActivity())) {
                context.onError(500, "failed", MsiErrors.commonError(10015));
                return;
            }
        } else if (ShareChannel.QZONE.equals(shareChannel)) {
            if (!Tencent.isSupportPushToQZone(context.getActivity())) {
                context.onError(500, "failed", MsiErrors.commonError(10015));
                return;
            }
        }
        ShareBaseBean shareBaseBean = new ShareBaseBean("", "", null, null);
        shareBaseBean.setLinkShare(false);
        shareBaseBean.setImageOnly();
        shareBaseBean.setImageUrl(shareParam.imageUrl);
        if (shareParam.extraParameters != null) {
            shareBaseBean.setExtraParameters(shareParam.extraParameters.toString());
        }
        ShareHelper.shareToChannel(
                context.getActivity(), shareChannel, shareBaseBean, new ShareResultListener(apiCallback, shareParam, context));
        // Success is reported as soon as the share is handed to ShareHelper, without waiting for
        // ShareResultListener.
        context.onSuccess("");
    }

    /**
     * Opens the share screen through an in-app deep link limited to this app's package. It passes
     * the bean as a Parcelable extra along with the listener code; because that code is this
     * instance's hashCode, the launched screen and the registry use the same key.
     */
    public final void openShareActivity(MsiCustomContext context, ApiCallback2 apiCallback, ShareBaseBean shareBaseBean) {
        Uri uri = Uri.parse("shopapp://www.shopapp.example/shareActivity");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_share_data", (android.os.Parcelable) shareBaseBean);

        intent.putExtra("listenercode", String.valueOf(hashCode()));
        // Registration comes before startActivityForResult so the listener is in place before the
        // share screen can report back.
        registerCallback(String.valueOf(hashCode()), apiCallback, context);

        intent.setPackage(MsiGlobals.appContext.getPackageName());
        context.startActivityForResult(intent, -1);
    }

    /**
     * Dispatches on shareParam.type: 0 shares title, content and url; 1 shares a mini-program; 2
     * shares an image to a channel; 3 is a password share; 5 opens the share screen with text
     * fields; 6 opens the share dialog with a mini-program bean; 7 shares a poster. Any other
     * type, such as 4, returns without calling back. Error paths report through context.onError,
     * and success comes from the listeners.
     */
    @MsiApiDefaultImpl
    @Override
    public final void share(@NonNull MTShareParam shareParam, @NonNull ApiContext apiContext) {
        // Wraps the ApiContext as an MsiContext, so any other ApiContext implementation fails this
        // cast.
        MsiCustomContext context = new MsiCustomContext((MsiContext) apiContext);

        // One ShareCallback is created per call, and its identity is what registerCallback stores
        // in activeThreadHash.
        ApiCallback2 apiCallback2 = new ShareCallback(apiContext);

        if (shareParam.type == 0) {
            final ShareChannel defaultChannel = ShareChannel.WEIXIN_FRIEDN;
            // Only the exact value "WXSceneSession" shares straight to WEIXIN_FRIEDN; any other
            // channel value, including empty, opens the common share dialog.
            if (TextUtils.equals(shareParam.channel, "WXSceneSession")) {
                ShareBaseBean shareBaseBean =
                        new ShareBaseBean(shareParam.title, shareParam.content, shareParam.url, shareParam.imageUrl);
                shareBaseBean.setCid(shareParam.cid);
                if (shareParam.extraParameters != null) {
                    shareBaseBean.setExtraParameters(shareParam.extraParameters.toString());
                }
                new ShareAction(MsiGlobals.appContext, defaultChannel)
                        .share(shareBaseBean, new ShareResultListener(apiCallback2, shareParam, context));
            } else {
                Intent intent = new Intent("com.meituan.android.intent.action.COMMON_SHARE_DIALOG");
                Bundle bundle = new Bundle();
                SparseArray<ShareBaseBean> datas = new SparseArray<>();
                ShareBaseBean shareBaseBean =
                        new ShareBaseBean(shareParam.title, shareParam.content, shareParam.url, null);
                shareBaseBean.setWxTimelineTitle(shareParam.wxTimeLineTitle);
                shareBaseBean.setCid(shareParam.cid);
                shareBaseBean.setImageUrl(shareParam.imageUrl);
                if (shareParam.extraParameters != null) {
                    shareBaseBean.setExtraParameters(shareParam.extraParameters.toString());
                }
                // The same bean is stored under five SparseArray keys, so each of those dialog
                // entries shares identical data.
                datas.put(512, shareBaseBean);
                datas.put(2, shareBaseBean);
                datas.put(256, shareBaseBean);
                datas.put(128, shareBaseBean);
                datas.put(1024, shareBaseBean);
                bundle.putSparseParcelableArray("extra_share_data", datas);
                intent.putExtra("extra_share_data", bundle);

                intent.setPackage(MsiGlobals.appContext.getPackageName());
                // The dialog receives the same listener code that registerCallback stores, which
                // ties its result back to apiCallback2.
                intent.putExtra("listenercode", String.valueOf(hashCode()));
                registerCallback(String.valueOf(hashCode()), apiCallback2, context);

                context.startActivityForResult(intent, 97);
            }
        } else if (shareParam.type == 1) { // 分享小程序
            final ShareChannel defaultChannel = ShareChannel.WEIXIN_FRIEDN;
            // The path is checked before validateParam, so an empty path fails with 20029 without
            // taking a screenshot.
            if (TextUtils.isEmpty(shareParam.path)) {
                context.onError(500, "not support", MsiErrors.apiError(20029));
                return;
            }

            boolean validateParam = validateParam(context, shareParam);
            if (!validateParam) return;

            ShareBaseBean shareBaseBean = buildShareBean(shareParam);

            Context msiContext;
            // The Activity is used only when the grayscale switch is on and an Activity exists;
            // otherwise the application context is used.
            if (GrayscaleConfigUtils.isGrayscaleEnabled("1221200_84598288_shareTemplate", null)
                    && context.getActivity() != null) {
                msiContext = context.getActivity();
            } else {
                msiContext = MsiGlobals.appContext;
            }

            ShareAction shareAction = new ShareAction(msiContext, defaultChannel);
            // Passes on the screenshot from validateParam, or null when imageUrl was set or the
            // capture failed.
            shareAction.localImage = shareParam.localImage;
            ShareResultListener shareResultListener =
                    new ShareResultListener(apiCallback2, shareParam, context);
            shareAction.share(shareBaseBean, shareResultListener);
        } else if (shareParam.type == 2) { // 分享到渠道
            ShareChannel qqZoneChannel = ShareChannel.QZONE;
            ShareChannel wxTimeLineChannel = ShareChannel.WEIXIN_CIRCLE;
            ShareChannel wxFriendChannel = ShareChannel.WEIXIN_FRIEDN;
            ShareChannel qqChannel = ShareChannel.QQ;

            // imageUrl must be a non-empty http(s) URL: an empty value fails with 20030, and any
            // other non-network value fails with 20012.
            if (TextUtils.isEmpty(shareParam.imageUrl)) {
                context.onError(500, "url should not be null!", MsiErrors.apiError(20030));
                return;
            }

            if (!URLUtil.isNetworkUrl(shareParam.imageUrl)) {
                context.getFileProvider();
                context.onError(500, "failed to get FileProvider!", MsiErrors.apiError(20012));
                return;
            }
            if (!URLUtil.isNetworkUrl(shareParam.imageUrl) || shareParam.imageUrl.startsWith(File.separator)) {
                context.getFileProvider();
                throw null;
            }

            // 当传入 channel 为空的时候，popover 弹出 picker
            // 强制传入的时候，直接分享到 channel
            if (TextUtils.isEmpty(shareParam.channel)) {
                // Optional text fields are copied only when non-empty; otherwise the constructor's
                // empty strings and nulls remain.
                ShareBaseBean shareBaseBean = new ShareBaseBean("", "", null, null);
                shareBaseBean.setLinkShare(false);
                shareBaseBean.setImageUrl(shareParam.imageUrl);
                shareBaseBean.setImageOnly();

                if (!TextUtils.isEmpty(shareParam.content)) {
                    shareBaseBean.setContent(shareParam.content);
                }
                if (!TextUtils.isEmpty(shareParam.title)) {
                    shareBaseBean.setTitle(shareParam.title);
                }
                if (!TextUtils.isEmpty(shareParam.url)) {
                    shareBaseBean.setUrl(shareParam.url);
                }
                if (shareParam.extraParameters != null) {
                    shareBaseBean.setExtraParameters(shareParam.extraParameters.toString());
                }

                openShareActivity(context, apiCallback2, shareBaseBean);

            } else {
                // channel is non-empty here, so the switch never sees null; an unknown name falls
                // to default and the call ends with no callback.
                switch (shareParam.channel) {
                    case "QQZone":
                        // The grayscale switch chooses between the Tencent SDK path, with its
                        // support check and immediate success, and the generic ShareAction path.
                        if (GrayscaleConfigUtils.isGrayscaleEnabled("1217400_83060344_share_to_qq", null)) {
                            shareViaTencent(context, shareParam, apiCallback2, qqZoneChannel);
                        } else {
                            shareByChannel(context, shareParam, apiCallback2, qqZoneChannel);
                        }
                        break;
                    case "WXTimeline":
                        shareByChannel(context, shareParam, apiCallback2, wxTimeLineChannel);
                        break;
                    case "WXSceneSession":
                        shareByChannel(context, shareParam, apiCallback2, wxFriendChannel);
                        break;
                    case "QQ":
                        // Uses the same grayscale switch as QQZone.
                        if (GrayscaleConfigUtils.isGrayscaleEnabled("1217400_83060344_share_to_qq", null)) {
                            shareViaTencent(context, shareParam, apiCallback2, qqChannel);
                        } else {
                            shareByChannel(context, shareParam, apiCallback2, qqChannel);
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (shareParam.type == 3) {
            // A password share requires title, url and channel; an empty title and an empty
            // channel both report 20031.
            if (TextUtils.isEmpty(shareParam.title)) {
                context.onError(500, "param title must not be null!", MsiErrors.apiError(20031));
                return;
            }

            if (TextUtils.isEmpty(shareParam.url)) {
                context.onError(500, "param url must not be null!", MsiErrors.apiError(20030));
                return;
            }

            if (TextUtils.isEmpty(shareParam.channel)) {
                context.onError(500, "param channel must not be null!", MsiErrors.apiError(20031));
                return;
            }

            // Both WXSceneSession and WXFriend map to the PASSWORD channel; content is left empty
            // and imageUrl is passed as given.
            if (TextUtils.equals(shareParam.channel, "WXSceneSession") ||
                    TextUtils.equals(shareParam.channel, "WXFriend")) {
                ShareBaseBean shareBaseBean =
                        new ShareBaseBean(shareParam.title, "", shareParam.url, shareParam.imageUrl);
                // 安卓用btnText作为分享口令分享面板的按钮文本
                shareBaseBean.setButtonText(shareParam.btnText);
                if (shareParam.extraParameters != null) {
                    shareBaseBean.setExtraParameters(shareParam.extraParameters.toString());
                }
                // Results come back through PasswordShareListener, and the application context is
                // used rather than the Activity.
                ShareHelper.shareToChannel(MsiGlobals.appContext, ShareChannel.PASSWORD, shareBaseBean,
                        new PasswordShareListener(context, shareParam, apiCallback2));
            } else {
                context.onError(500, "PasswordShare only supported " +
                        "WXFriend channel!", MsiErrors.apiError(20011));
            }
        }
        else if (shareParam.type == 5) {
            // Launches the same screen as openShareActivity but builds the Intent inline, copies
            // the text fields only when non-empty and sets no image.
            ShareBaseBean shareBaseBean = new ShareBaseBean("", "", null, null);
            if (!TextUtils.isEmpty(shareParam.content)) {
                shareBaseBean.setContent(shareParam.content);
            }
            if (!TextUtils.isEmpty(shareParam.title)) {
                shareBaseBean.setTitle(shareParam.title);
            }
            if (!TextUtils.isEmpty(shareParam.url)) {
                shareBaseBean.setUrl(shareParam.url);
            }
            if (shareParam.extraParameters != null) {
                shareBaseBean.setExtraParameters(shareParam.extraParameters.toString());
            }

            Uri uri = Uri.parse("shopapp://www.shopapp.example/shareActivity");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("extra_share_data", (android.os.Parcelable) shareBaseBean);

            intent.setPackage(MsiGlobals.appContext.getPackageName());

            intent.putExtra("listenercode", String.valueOf(hashCode()));
            registerCallback(String.valueOf(hashCode()), apiCallback2, context);

            context.startActivityForResult(intent, -1);
        }
        else if (shareParam.type == 6) {
            // Runs the same validation and bean building as type 1, then opens the common share
            // dialog with the bean itself as a Parcelable extra instead of a SparseArray bundle.
            boolean validateParam = validateParam(context, shareParam);
            if (!validateParam) {
                return;
            }
            ShareBaseBean shareBaseBean = buildShareBean(shareParam);
            Intent intent = new Intent("com.meituan.android.intent.action.COMMON_SHARE_DIALOG");
            intent.putExtra("extra_share_data", (android.os.Parcelable) shareBaseBean);

            intent.setPackage(MsiGlobals.appContext.getPackageName());
            intent.putExtra("listenercode", String.valueOf(hashCode()));
            registerCallback(String.valueOf(hashCode()), apiCallback2, context);
            context.startActivityForResult(intent, 97);
        }
        else if(shareParam.type == 7) {
            // posterConfig must be non-null, because it is read at setShowQrCode without a check.
            SharePosterConfig sharePosterConfig = shareParam.posterConfig;
            // validateParam is not run for posters, so appId and template are unchecked,
            // localImage stays unset, and a shareTemplate of 4 with a config reaches the Movie
            // branch of buildShareBean.
            ShareBaseBean shareBaseBean = buildShareBean(shareParam);
            shareBaseBean.setWxTimelineTitle(shareParam.wxTimeLineTitle);

            shareBaseBean.setPosterShare();
            shareBaseBean.setShowQrCode(sharePosterConfig.showQrCode);
            // Copies the poster fields one-to-one from SharePosterConfig into a new PosterConfig.
            PosterConfig posterConfig = new PosterConfig();
            posterConfig.setPosterTitle(sharePosterConfig.posterTitle);
            posterConfig.setPosterMainTitle(sharePosterConfig.mainTitle);
            posterConfig.setPosterImageString(sharePosterConfig.imageUrl);
            posterConfig.setLogoImageUrl(sharePosterConfig.logoImageUrl);
            posterConfig.setQrCodeDesc(sharePosterConfig.qrCodeDesc);
            posterConfig.setQrCodeJumpUrl(sharePosterConfig.qrCodeJumpUrl);
            posterConfig.setHidePosterMainTitle(sharePosterConfig.isHideMainTitie);
            posterConfig.setCustomPoster(sharePosterConfig.customPoster);
            posterConfig.setDirectPoster(sharePosterConfig.directPoster);
            shareBaseBean.setPosterConfig(posterConfig);
            openShareActivity(context, apiCallback2, shareBaseBean);

        }
    }
}
