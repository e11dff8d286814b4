/*
 * Helpers used just before a share is dispatched. buildLchUrl rewrites a URL's lch query parameter
 * to carry an appshare_ tag with a share identifier, keeping any earlier lch value as a prefix.
 * startShare shows a progress dialog, adds mt_share_id to the redirect URL and sets up tracking
 * before calling the channel processor, so the processor sees the prepared bean.
 */
package com.sankuai.android.share.keymodule;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.ShareCommonListener;
import com.sankuai.android.share.common.ShareDialogFragment;
import com.sankuai.android.share.common.util.ShareHornConfig;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.util.ChannelUtils;
import com.sankuai.android.share.util.JsonUtils;
import com.sankuai.android.share.util.ShareConstants;

public final class ShareUrlHelper {

    public static String buildLchUrl(Context context, ShareBaseBean shareBean, ShareChannel shareChannel, String oriUrl) {
        // 拼装lch唯一id
        Uri uri = Uri.parse(oriUrl);
        StringBuilder lcidBuilder = new StringBuilder();
        boolean isUriContainLchParam = false;
        // An existing lch value is kept and joined with three underscores; for example, lch=abc
        // becomes lch=abc___appshare_ followed by the id.
        if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("lch"))) {
            lcidBuilder.append(uri.getQueryParameter("lch") + "___");
            isUriContainLchParam = true;
        }
        // The remote switch defaults to true. When it is on, poster and screenshot shares use the
        // fixed default id and other channels a computed id; when it is off, the bean's share key
        // is used.
        if (JsonUtils.getBoolean(ShareHornConfig.getLchTransform(), "share_lch_transform_enable", true)) {
            if (shareChannel == ShareChannel.POSTER || shareChannel == ShareChannel.SCREENSHOT) {
                lcidBuilder.append("appshare_" + ShareConstants.DEFAULT_SHARE_ID);
            } else {
                lcidBuilder.append("appshare_" + ShareConstants.getShareId(context, shareChannel, shareBean));
            }
        } else {
            lcidBuilder.append("appshare_" + shareBean.getShareKey());
        }
        String processUrl = null;
        // An existing parameter is swapped by text replacement on the original string, so the
        // other parameters keep their order; otherwise lch is appended. processUrl stays null if
        // the parsed uri is null.
        if (isUriContainLchParam) {
            processUrl = oriUrl.replace("lch=" + uri.getQueryParameter("lch"), "lch=" + lcidBuilder.toString());
        } else if (uri != null) {
            processUrl = uri.buildUpon().appendQueryParameter("lch", lcidBuilder.toString()).toString();
        }
        return processUrl;
    }

    public static void startShare(Context context, ShareChannel channel, ShareBaseBean shareBean, ShareCallback callback,
            ShareProcessor processor) {
        ShareDialogFragment
                .showProgress(context);
        if (callback instanceof ShareCommonListener) {
            ((ShareCommonListener) callback).onShareDismissed();
        }
        if (!TextUtils.isEmpty(shareBean.getUrl()) && !TextUtils.isEmpty(shareBean.getShareSource())) {
            String newRedirectUrl = shareBean.getUrl();
            // Chooses the separator by whether the URL already has a query. Only the redirect URL
            // gets mt_share_id; the bean's url is left unchanged.
            if (newRedirectUrl.contains("?")) {
                newRedirectUrl += "&mt_share_id=" + ShareConstants.getShareId(context, channel, shareBean);
            } else {
                newRedirectUrl += "?mt_share_id=" + ShareConstants.getShareId(context, channel, shareBean);
            }
            shareBean.setRedirectUrl(newRedirectUrl);
        }
        // 初始化埋点信息
        ChannelUtils.initTrackInfo(context, channel, shareBean);
        // 真正唤起处理的分发方法
        processor.process(context, channel, shareBean, callback);
    }

}
