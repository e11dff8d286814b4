/** Stand-in for the maker's share SDK "more" channel: hands the share text and link to Android's own share sheet. */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.keymodule.BaseShareProcessor;
import com.sankuai.android.share.util.ChannelUtils;

public class SendUrlShareChannel extends BaseShareProcessor {
    @Override
    public void process(Context context, ShareChannel channel, ShareBaseBean shareBean, ShareCallback callback) {
        if (context == null || shareBean == null) {
            ShareResultHandler.handleFailed(channel, callback, ShareErrorCode.Data);
            ChannelUtils.reportResult(context, channel, shareBean, ShareErrorCode.Data);
            return;
        }
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(shareBean.getContent())) text.append(shareBean.getContent());
        if (!TextUtils.isEmpty(shareBean.getUrl())) {
            if (text.length() > 0) text.append(' ');
            text.append(shareBean.getUrl());
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(shareBean.getTitle())) send.putExtra(Intent.EXTRA_SUBJECT, shareBean.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, shareBean.getTitle());
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
            ShareResultHandler.handleSuccess(channel, callback);
            ChannelUtils.reportResult(context, channel, shareBean, null);
        } catch (ActivityNotFoundException e) {
            ShareResultHandler.handleFailed(channel, callback, ShareErrorCode.Uninstalled);
            ChannelUtils.reportResult(context, channel, shareBean, ShareErrorCode.Uninstalled);
        }
    }
}
