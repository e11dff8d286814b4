/**
 * Stand-in for the maker's share SDK QQ channel. QQ's SDK is a share service that isn't there (its stand-in
 * reports QQ as never installed), so a share to QQ or QZone fails with Uninstalled; results coming back from
 * the QQ listener are routed to the share callback.
 */
package com.sankuai.android.share.keymodule.shareChannel.qq;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.bean.QQCallbackBean;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.keymodule.BaseShareProcessor;
import com.sankuai.android.share.util.ChannelUtils;
import com.sankuai.android.share.util.ShareLog;

public class QqShareChannel extends BaseShareProcessor {
    public Context context;
    private ShareChannel channel = ShareChannel.QQ;

    @Override
    public void process(Context context, ShareChannel channel, ShareBaseBean shareBean, ShareCallback callback) {
        this.context = context;
        if (channel != null) this.channel = channel;
        if (context == null || shareBean == null) {
            ShareResultHandler.handleFailed(this.channel, callback, ShareErrorCode.Data);
            ChannelUtils.reportResult(context, this.channel, shareBean, ShareErrorCode.Data);
            return;
        }
        if (!com.tencent.tauth.Tencent.isSupportShareToQQ(context)) {
            ShareLog.log("QQ is not installed, share to " + this.channel + " refused");
            ShareResultHandler.handleFailed(this.channel, callback, ShareErrorCode.Uninstalled);
            ChannelUtils.reportResult(context, this.channel, shareBean, ShareErrorCode.Uninstalled);
        }
    }

    /** Shares a saved image file; without QQ it fails like any other QQ share. */
    public void shareImage(String imagePath, ShareCallback callback, ShareBaseBean shareBean) {
        ShareErrorCode error = TextUtils.isEmpty(imagePath) ? ShareErrorCode.Data : ShareErrorCode.Uninstalled;
        ShareResultHandler.handleFailed(channel, callback, error);
        ChannelUtils.reportResult(context, channel, shareBean, error);
    }

    /** Routes a result from the QQ listener to the share's callback. */
    public static void dispatchCallback(Context context, QQCallbackBean bean) {
        if (bean == null) return;
        ShareChannel type = bean.type == null ? ShareChannel.QQ : bean.type;
        ShareCallback.ShareStatus status = bean.shareStatus;
        if (status == ShareCallback.ShareStatus.COMPLETE) {
            ShareResultHandler.handleSuccess(type, bean.shareListener);
            ChannelUtils.reportResult(context, type, bean.data, null);
        } else if (status == ShareCallback.ShareStatus.CANCEL) {
            ShareResultHandler.handleCancel(type, bean.shareListener);
        } else {
            ShareResultHandler.handleFailed(type, bean.shareListener, null);
            ChannelUtils.reportResult(context, type, bean.data, ShareErrorCode.Data);
        }
    }
}
