/** Stand-in for the maker's passport login page types: each type's key, its numeric code (see LoginTypes) and the navigation destination that shows it. */
package com.meituan.passport.login;

import android.text.TextUtils;

import com.sankuai.meituan.navigation.Navigation;
import com.sankuai.meituan.navigation.common.NavigationNode;

public enum LoginEventSink {
    AccountPassword("account", 1, "com.meituan.passport.login.fragment.AccountLoginFragment"),
    DynamicAccount("dynamic", 2, "com.meituan.passport.login.fragment.DynamicAccountLoginFragment"),
    ChinaMobile("china_mobile", 3, "com.meituan.passport.onekeylogin.MobileOperatorFragment"),
    Recommend("recommend", 6, "com.meituan.passport.login.fragment.RecommendLoginFragment"),
    MultiRecommend("multi_recommend", 7, "com.meituan.passport.login.fragment.MultipleRecommendFragment"),
    DynamicVerify("dynamic_verify", 8, "com.meituan.passport.login.fragment.DynamicAccountLoginFragment"),
    OuterDynamicAccount("outer_dynamic", 9, "com.meituan.passport.login.fragment.DynamicAccountLoginFragment");

    public final String key;
    public final int type;
    public final int navigationId;

    LoginEventSink(String key, int type, String fragmentClass) {
        this.key = key;
        this.type = type;
        this.navigationId = type;
        Navigation.register(new NavigationNode(navigationId, key, fragmentClass));
    }

    /** The type with this key or numeric code; the SMS code login for anything else. */
    public static LoginEventSink from(String key) {
        for (LoginEventSink value : values()) {
            if (TextUtils.equals(value.key, key) || TextUtils.equals(String.valueOf(value.type), key)) {
                return value;
            }
        }
        return DynamicAccount;
    }

    public static LoginEventSink from(int type) {
        return from(String.valueOf(type));
    }
}
