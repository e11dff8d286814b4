/*
 * Handles a tap on a custom share-panel button, such as a vote button. process picks that button's
 * config and ends one of three ways: it reports failure when no config exists, reports success at
 * once when no jump URL is set, or builds a URL and opens it inside the app through launchUri.
 * When the jump URL carries a targetPath query parameter, the extra parameters and buId go onto
 * that nested path instead of the outer URL. Every ending reports a result through
 * ShareResultHandler and then calls ChannelUtils.finishShare.
 */
package com.sankuai.android.share.keymodule.shareChannel.vote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.android.share.ShareResources;
import com.sankuai.android.share.bean.PTCustomConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.keymodule.BaseShareProcessor;
import com.sankuai.android.share.util.ChannelUtils;
import com.sankuai.android.share.util.ShareChannelConfig;
import com.sankuai.android.share.util.ShareLog;
import com.sankuai.meituan.android.ui.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CustomVoteShare extends BaseShareProcessor {
    /**
     * The type comes from the keyed button when customKey is non-empty, otherwise from the bean's
     * single custom type. Only "vote" maps to VoteShareFailed; any other value, null included,
     * maps to DefaultCustomShareFailed.
     */
    public static ShareErrorCode resolveFailCode(final ShareBaseBean shareBaseBean) {
        String configKey = shareBaseBean.getCustomKey();
        boolean isVoteCustom = TextUtils.equals(!TextUtils.isEmpty(configKey)
                ? shareBaseBean.getCustomTypeByKey(configKey) : shareBaseBean.getCustomType(), "vote");
        return isVoteCustom ? ShareErrorCode.VoteShareFailed : ShareErrorCode.DefaultCustomShareFailed;
    }

    @Override
    public final void process(final Context context, final ShareChannel shareChannel,
                              final ShareBaseBean shareBaseBean, final ShareCallback shareCallback) {


        ShareChannelConfig customConfig = shareBaseBean.getCustomConfig();
        String configKey = shareBaseBean.getCustomKey();
        Map<String, ShareChannelConfig> allConfigs = shareBaseBean.getCustomConfigMap();
        // 如果不存在多个按钮，则直接读取单个按钮配置，否则读取对应按钮配置
        if (allConfigs != null && !allConfigs.isEmpty() && !TextUtils.isEmpty(configKey) && allConfigs.containsKey(configKey)) {
            customConfig = allConfigs.get(configKey);
        }

        // A missing config or a missing ptConfig ends as a failure. shareFailed casts context to
        // Activity, so this path needs an Activity context.
        if (customConfig == null || customConfig.ptConfig == null) {
            shareFailed(context, shareChannel, shareBaseBean, shareCallback);
            ShareLog.log("Custom share failed,  ConfigManager == null ");
            return;
        }

        PTCustomConfig ptConfig = customConfig.ptConfig;
        String jumpUrl = ptConfig.jumpUrl;
        // 如果jumpUrl为空，说明业务不需要sdk层接管url相关跳转，所以直接吞掉执行回调
        // 业务层根据事件点击事件，自行处理后续的跳转
        if (TextUtils.isEmpty(jumpUrl)) {
            // Success is reported for ShareChannel.CUSTOM, whatever channel was passed in.
            ShareResultHandler.handleSuccess(ShareChannel.CUSTOM, shareCallback);
            ChannelUtils.finishShare(context, shareChannel, shareBaseBean, null);
            ShareLog.log("业务配置的自定义按钮的 jumpUrl 为空，平台sdk直接关闭分享面板，不做后续跳转逻辑。业务根据自定义按钮的点击回调事件，自行处理后续的交互逻辑");
            return;
        }

        // jumpUrl不为空，sdk继续接管后续url跳转
        HashMap<String, String> params = customConfig.extraParams;
        String buId = customConfig.ptConfig.cateId;
        String channel =  customConfig.ptConfig.channel;
        final Uri uri = Uri.parse(jumpUrl);

        if (uri == null) {
            return;
        }

        final String calcTargetPath = uri.getQueryParameter("targetPath");
        if (!TextUtils.isEmpty(calcTargetPath)) {
            try {
                String decodeTargetPath = new String(calcTargetPath.getBytes("UTF-8"), "UTF-8");

                StringBuilder updateUrl = new StringBuilder(decodeTargetPath);
                if (params != null) {
                    for (String key : params.keySet()) {
                        // Keys and values are appended as given, with no URL encoding. A null buId
                        // is appended as the text "null".
                        updateUrl.append(querySeparator(updateUrl)).append(key).append("=").append(params.get(key));
                    }
                }

                updateUrl.append(querySeparator(updateUrl)).append("buId=").append(buId);

                // The outer query is copied into a map, with the rebuilt path swapped in for
                // targetPath. A repeated key keeps only its first value, and the HashMap does not
                // keep the original parameter order.
                final Set<String> keys = uri.getQueryParameterNames();
                final Map<String, String> keyValue = new HashMap<>();
                for (final String key : keys) {
                    if (TextUtils.equals(key, "targetPath")) {
                        keyValue.put(key, updateUrl.toString());
                    } else {
                        keyValue.put(key, uri.getQueryParameter(key));
                    }
                }
                Uri.Builder builder = uri.buildUpon();
                // The query is cleared and rebuilt so that appendQueryParameter encodes the nested
                // URL once as a single value.
                builder.clearQuery();
                for (final String key : keyValue.keySet()) {
                    builder.appendQueryParameter(key, keyValue.get(key));
                }

                launchUri(context, shareChannel, shareBaseBean, shareCallback, builder.build());

            } catch (UnsupportedEncodingException e) {
                shareFailed(context, shareChannel, shareBaseBean, shareCallback);
                ShareLog.log(channel + " share failed, jumpUrl encode fail: + " + e.getMessage());
            }
        } else {
            StringBuilder updateUrl = new StringBuilder(jumpUrl);
            if (params != null) {
                for (String key : params.keySet()) {
                    updateUrl.append(querySeparator(updateUrl)).append(key).append("=").append(params.get(key));
                }
            }

            updateUrl.append(querySeparator(updateUrl)).append("buId=").append(buId);
            launchUri(context, shareChannel, shareBaseBean, shareCallback, Uri.parse(updateUrl.toString()));

        }
    }

    public final void shareFailed(final Context context, final ShareChannel shareChannel, ShareBaseBean shareBaseBean, final ShareCallback shareCallback) {
        // The vote failure text is shown for every custom type. Only the reported error code
        // depends on the type.
        new CustomToast((Activity) context, context.getString(ShareResources.vote_share_fail), -1).show();
        ShareResultHandler.handleFailed(shareChannel, shareCallback, resolveFailCode(shareBaseBean));
        ChannelUtils.finishShare(context, shareChannel, shareBaseBean, resolveFailCode(shareBaseBean));
    }

    public final void launchUri(final Context context, final ShareChannel shareChannel, ShareBaseBean shareBaseBean, final ShareCallback shareCallback, final Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Limiting the intent to this app's package means only the app's own activities can
        // receive it. If none matches, startActivity throws before success is reported.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
        ShareResultHandler.handleSuccess(ShareChannel.CUSTOM, shareCallback);
        ChannelUtils.finishShare(context, shareChannel, shareBaseBean, null);
        ShareLog.log("share success, uri = " + uri);
    }

    /**
     * Looks for a '?' anywhere in the text built so far. "/page" gets "?" first, and every later
     * append gets "&".
     */
    public final String querySeparator(StringBuilder stringBuilder) {
        //判断是否已经有查询参数
        return stringBuilder.indexOf("?") != -1 ? "&" : "?";
    }
}
