/** Stand-in for the maker's passport bind-phone page types: each page's navigation tag, its report name and the fragment that shows it. */
package com.meituan.passport.bindphone;

import android.text.TextUtils;

import com.sankuai.meituan.navigation.Navigation;
import com.sankuai.meituan.navigation.common.NavigationNode;

public enum BindPhoneType {
    BindDynamic("node_dynamic", "输入手机号绑定", 101, "com.meituan.passport.bindphone.BindPhoneMobileIndexFragment"),
    BindDynamicVerify("node_dynamic_verify", "输入验证码绑定", 102, "com.meituan.passport.bindphone.DynamicBindPhoneFragment"),
    BindChinaMobile("node_china_mobile", "一键绑定", 103, "com.meituan.passport.bindphone.BindPhoneOperatorFragment");

    public final String tag;
    public final String pageName;

    BindPhoneType(String tag, String pageName, int navigationId, String fragmentClass) {
        this.tag = tag;
        this.pageName = pageName;
        Navigation.register(new NavigationNode(navigationId, tag, fragmentClass));
    }

    /** The page with this navigation tag; the phone input page for any other. */
    public static BindPhoneType fromTag(String tag) {
        for (BindPhoneType type : values()) {
            if (TextUtils.equals(type.tag, tag)) {
                return type;
            }
        }
        return BindDynamic;
    }
}
