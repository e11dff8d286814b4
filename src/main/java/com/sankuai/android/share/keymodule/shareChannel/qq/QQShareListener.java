/*
 * Adapts the IUiListener callbacks to the share module. Cancel, complete and error each pack the
 * captured bean, listener and channel into a new QQCallbackBean with the matching ShareStatus.
 * That bean is passed, along with the context, to QqShareChannel.dispatchCallback. Warnings
 * produce no callback. The fields are public and not final, so changing them before a callback
 * arrives changes what is dispatched.
 */
package com.sankuai.android.share.keymodule.shareChannel.qq;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.bean.QQCallbackBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public final class QQShareListener implements IUiListener {
    public ShareCallback shareListener;
    public Context context;
    public ShareChannel shareType;
    public ShareBaseBean shareBean;

    /**
     * 构造方法，用于初始化监听
     *
     * @param listener
     *            share result callback
     * @param context
     *            context
     * @param channel
     *            share channel
     * @param shareBean
     *            share content
     */
    public QQShareListener(ShareCallback listener, Context context, ShareChannel channel, ShareBaseBean shareBean) {
        // The listener and channel arguments are stored as shareListener and shareType; the
        // callbacks copy these into each bean.
        this.shareListener = listener;
        this.context = context;
        this.shareType = channel;
        this.shareBean = shareBean;
    }

    @Override
    public void onCancel() {
        // A new bean is built for each callback, so repeated callbacks never share state.
        QQCallbackBean qqCallbackBean = new QQCallbackBean();
        qqCallbackBean.data = shareBean;
        qqCallbackBean.shareListener = shareListener;
        qqCallbackBean.shareStatus = ShareCallback.ShareStatus.CANCEL;
        qqCallbackBean.type = shareType;
        QqShareChannel.dispatchCallback(context, qqCallbackBean);
    }

    @Override
    public void onComplete(Object o) {
        // The payload object o is not used; only the COMPLETE status and the captured fields are
        // dispatched.
        QQCallbackBean qqCallbackBean = new QQCallbackBean();
        qqCallbackBean.data = shareBean;
        qqCallbackBean.shareListener = shareListener;
        qqCallbackBean.shareStatus = ShareCallback.ShareStatus.COMPLETE;
        qqCallbackBean.type = shareType;
        QqShareChannel.dispatchCallback(context, qqCallbackBean);
    }

    @Override
    public void onWarning(int code) {
        // 警告不做处理
    }

    @Override
    public void onError(UiError uiError) {
        // The UiError details are dropped; the dispatched bean carries only the FAILED status and
        // the captured fields.
        QQCallbackBean qqCallbackBean = new QQCallbackBean();
        qqCallbackBean.data = shareBean;
        qqCallbackBean.shareListener = shareListener;
        qqCallbackBean.shareStatus = ShareCallback.ShareStatus.FAILED;
        qqCallbackBean.type = shareType;
        QqShareChannel.dispatchCallback(context, qqCallbackBean);
    }
}
