/*
 * Finishes a password share once ShareInitRegistry reports whether its initialisation, a
 * permission request going by the failure code, succeeded. onFail reports a FailedApplyPermission
 * failure through the handler, ChannelUtils and the monitor. onSuccess caches a success message,
 * logs a statistics event and delivers the password to the handler's callback in a way chosen by
 * the callback's type. It then reports success and may forward the password to a WeChat friend
 * share. The four fields are fixed at construction and shared by both paths.
 */
package com.sankuai.android.share.keymodule.shareChannel.password;

import android.content.Context;

import com.meituan.android.common.statistics.Statistics;
import com.sankuai.android.share.ShareCache;
import com.sankuai.android.share.ShareResources;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ShareInitRegistry;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.MessageShareCallback;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.ShareEventCallback;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.monitor.ShareMonitorReporter;
import com.sankuai.android.share.util.ChannelUtils;
import com.sankuai.android.share.util.ShareConstants;
import com.sankuai.android.share.util.ShareHelper;
import com.sankuai.android.share.util.ShareLog;
import com.sankuai.android.share.util.StatisticsHelper;

import java.util.HashMap;
import java.util.Objects;

public final class PasswordShareTask extends ShareInitRegistry.InitListener {
    public final String password;
    public final ShareBaseBean bean;
    public final Context context;
    public final PasswordShareHandler shareHandler;

    @Override
    public final void onFail() {
        shareHandler.reportFailure(context, bean);
        ChannelUtils.reportShareResult(context, ShareChannel.PASSWORD, bean, ShareErrorCode.FailedApplyPermission);
        ShareMonitorReporter.reportFail(shareHandler.channel, 7, "请求系统隐私权限失败");
    }

    @Override
    public final void onSuccess() {
        ShareCallback.ShareStatus shareStatus = ShareCallback.ShareStatus.COMPLETE;
        ShareChannel shareChannel = ShareChannel.PASSWORD;
        // Stored in the same ShareCache that PasswordShareCallback reads and clears when a share
        // result arrives, where it can appear as a toast.
        ShareCache.putCachedResource(context, ShareResources.share_password_success);
        // The event is skipped entirely when the statistics library is not initialised.
        if (Statistics.isInitialized()) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("pwd", password);
            ShareBaseBean shareBaseBean = bean;
            // A null bean, or any sub channel other than "wx", is logged as "-999".
            if (shareBaseBean != null && "wx".equals(shareBaseBean.getSubChannel())) {
                hashMap.put("sub_channel", "wx");
            } else {
                hashMap.put("sub_channel", "-999");
            }
            StatisticsHelper.StatEvent event = StatisticsHelper.createModelViewEvent("b_group_97rlzycu_mv", hashMap);
            event.val_cid = "c_group_9tox18yt";
            event.report();
        }
        PasswordShareHandler passwordShareHandler = shareHandler;
        ShareCallback shareCallback = passwordShareHandler.callback;
        // A MessageShareCallback receives the password directly. A ShareEventCallback gets a share
        // report, the stored result and onShareDone. Any other callback, including null, gets
        // handleSuccess only when the share is not being forwarded to WeChat, since the forwarded
        // share below is given the same callback.
        if (shareCallback == null || !(shareCallback instanceof MessageShareCallback)) {
            if (shareCallback == null || !(shareCallback instanceof ShareEventCallback)) {
                if (!PasswordShareHandler.forwardToWeixin(passwordShareHandler, bean, context)) {
                    ShareResultHandler.handleSuccess(shareChannel, passwordShareHandler.callback);
                }
            } else {
                ShareConstants.reportShare(context, shareChannel, bean);
                ShareEventCallback shareEventCallback = (ShareEventCallback) passwordShareHandler.callback;
                passwordShareHandler.setResult(password, shareStatus);
                shareEventCallback.onShareDone();
            }
        } else {
            ((MessageShareCallback) shareCallback).onMessage(shareStatus, password);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("口令渠道分享成功---password: ");
        sb.append(password);
        ShareLog.log(sb.toString());
        ChannelUtils.reportShareResult(context, shareChannel, bean, null);
        ShareMonitorReporter.reportSuccess(shareHandler.channel);
        // Pass the password on to a WeChat friend share when the handler asks for it
        if (PasswordShareHandler.forwardToWeixin(shareHandler, bean, context)) {
            PasswordShareHandler handler = shareHandler;
            ShareBaseBean forwardBean = bean;
            String sharedPassword = password;
            Context shareContext = context;
            Objects.requireNonNull(handler);
            forwardBean.setTargetChannel(forwardBean.getSubChannel());
            forwardBean.setPassword(sharedPassword);
            ShareHelper.shareToChannel(shareContext, ShareChannel.WEIXIN_FRIEDN, forwardBean, handler.callback);
        }
    }

    public PasswordShareTask(PasswordShareHandler shareHandler, Context context, String password, ShareBaseBean bean) {
        this.shareHandler = shareHandler;
        this.context = context;
        this.password = password;
        this.bean = bean;
    }
}
