/**
 * The maker's share SDK, written from its callers: password ("口令") channel: puts the share's password (or its link) on the
 * clipboard, then PasswordShareTask reports the outcome.
 */
package com.sankuai.android.share.keymodule.shareChannel.password;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ShareInitRegistry;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultHandler;
import com.sankuai.android.share.keymodule.BaseShareProcessor;
import com.sankuai.android.share.util.ChannelUtils;

public class PasswordShareChannel extends BaseShareProcessor {

    @Override
    public void process(Context context, ShareChannel channel, ShareBaseBean shareBean, ShareCallback callback) {
        String password = shareBean == null ? null
                : !TextUtils.isEmpty(shareBean.getPassword()) ? shareBean.getPassword() : shareBean.getUrl();
        if (context == null || TextUtils.isEmpty(password)) {
            ShareResultHandler.handleFailed(ShareChannel.PASSWORD, callback, ShareErrorCode.Data);
            ChannelUtils.reportResult(context, ShareChannel.PASSWORD, shareBean, ShareErrorCode.Data);
            return;
        }
        PasswordShareHandler handler = new PasswordShareHandler(callback, shareBean);
        ShareInitRegistry.register(context, "share_password", password, "share_password",
                new PasswordShareTask(handler, context, password, shareBean));
    }
}
