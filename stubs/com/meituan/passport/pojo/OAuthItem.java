/** Stand-in for the maker's passport login-method items: each other way to log in, its type key, name and icon. */
package com.meituan.passport.pojo;

import android.text.TextUtils;

import com.meituan.passport.R;

public enum OAuthItem {
    WEIXIN("weixin", "微信", R.drawable.passport_oauth_weixin),
    QQ("tencent", "QQ", R.drawable.passport_oauth_qq),
    PASSWORD_FREE("password_free", "本机号码一键登录", R.drawable.passport_oauth_phone),
    VERIFICATION_PASSWORD("verification_code/password", "验证码/密码登录", R.drawable.passport_oauth_password);

    public final String type;
    public final String name;
    public final int imageRes;
    /** The one-key item's icon for China Telecom, China Mobile and China Unicom. */
    public final int telephoneRes = R.drawable.passport_oauth_phone;
    public final int mobileRes = R.drawable.passport_oauth_phone;
    public final int unicomRes = R.drawable.passport_oauth_phone;

    OAuthItem(String type, String name, int imageRes) {
        this.type = type;
        this.name = name;
        this.imageRes = imageRes;
    }

    /** The item of this type key; null for an unknown one. */
    public static OAuthItem from(String type) {
        for (OAuthItem item : values()) {
            if (TextUtils.equals(item.type, type)) {
                return item;
            }
        }
        return null;
    }
}
