/**
 * The maker's share SDK, written from its callers: password ("口令") handler: holds the share's callback and the result for
 * PasswordShareTask, and says whether the password goes on to a WeChat chat.
 */
package com.sankuai.android.share.keymodule.shareChannel.password;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.monitor.PasswordShareMonitor;
import com.sankuai.android.share.monitor.ShareMonitorFactory;

public final class PasswordShareHandler {
    public final ShareCallback callback;
    public final PasswordShareMonitor channel;
    public String password;
    public ShareCallback.ShareStatus status;

    public PasswordShareHandler(ShareCallback callback, ShareBaseBean bean) {
        this.callback = callback;
        this.channel = (PasswordShareMonitor) ShareMonitorFactory.getInstance()
                .createMonitor("share_password_response", ShareChannel.PASSWORD, bean);
    }

    public void setResult(String password, ShareCallback.ShareStatus status) {
        this.password = password;
        this.status = status;
    }

    public void reportFailure(Context context, ShareBaseBean bean) {
        ShareResultHandler.handleFailed(ShareChannel.PASSWORD, callback, ShareErrorCode.FailedApplyPermission);
    }

    /** The password is passed on to a WeChat chat when the bean names WeChat ("wx") as its sub channel. */
    public static boolean forwardToWeixin(PasswordShareHandler handler, ShareBaseBean bean, Context context) {
        return handler != null && bean != null && context != null && TextUtils.equals("wx", bean.getSubChannel());
    }
}
