/*
 * Opens an in-app web page for survey feedback. process builds an app-scheme URI whose url query
 * parameter holds a feedback address carrying the bean's page cid. launchUri then starts an
 * ACTION_VIEW intent limited to this app's own package and reports success. Any exception thrown
 * while building or launching is swallowed in process, so in that case the callback hears neither
 * success nor failure.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.keymodule.BaseShareProcessor;
import com.sankuai.android.share.util.ChannelUtils;
import com.sankuai.android.share.util.ShareConstants;
import com.sankuai.android.share.util.ShareLog;

/**
 * 意见反馈分享
 */
public final class FeedbackShareChannel extends BaseShareProcessor {

    @Override
    public void process(Context context, ShareChannel channel, ShareBaseBean bean,
        ShareCallback callback) {
        try {
            Uri.Builder builder = new Uri.Builder()
                .scheme("exampleapp")
                .authority("www.shop.example")
                .path("/web")
                .appendQueryParameter("notitlebar", "1");

            String pageCid = ShareConstants.getPageCid(bean);
            String feedbackUrl = "https://i.shop.example/mttouch/page/surveyFeedback?pageVersion=v2&surveyEntry=capture&localId=&pageCid=" + pageCid;
            // appendQueryParameter encodes the feedback URL, so its own ? and & characters stay
            // inside the single url value.
            builder.appendQueryParameter("url", feedbackUrl);
            launchUri(context, channel, bean, callback, builder.build());
        } catch (Exception ignored) {
            // no-op
        }

    }

    public final void launchUri(Context context, ShareChannel channel, ShareBaseBean bean,
        ShareCallback callback, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // setPackage stops the intent from resolving to another app's handler for the same scheme.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);

        ShareResultHandler.handleSuccess(ShareChannel.FEEDBACK, callback);
        ChannelUtils.reportResult(context, channel, bean, null);
        ShareLog.log("share success, uri = " + uri);
    }

}
