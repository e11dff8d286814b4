/** Stand-in for the maker's OAuth SDK app config: the WeChat and QQ app ids of the host app, read from its Mark props. */
package com.sankuai.meituan.oauth;

import android.content.Context;

import com.meituan.mark.baseline.Mark;

public final class OauthAppConfig {
    private OauthAppConfig() {
    }

    public static String getWechatAppId(Context context) {
        return Mark.props().wxAppId();
    }

    public static String getQqAppId(Context context) {
        return Mark.props().qqAppId();
    }
}
