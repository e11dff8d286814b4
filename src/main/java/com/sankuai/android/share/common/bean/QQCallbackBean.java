/*
 * Plain holder with no behaviour that bundles the share payload, listener, channel, resulting
 * share status and a UiError for one share result.
 */
package com.sankuai.android.share.common.bean;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.tencent.tauth.UiError;

public class QQCallbackBean {

    public ShareBaseBean data;

    public ShareCallback shareListener;

    public ShareChannel type;

    public ShareCallback.ShareStatus shareStatus;

    public UiError uiError;

}
