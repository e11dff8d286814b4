/*
 * Lists the third-party login options that can be recommended. Each has a type key, a display
 * name, a button label and a drawable resource. from maps a type key back to its constant.
 */
package com.meituan.passport.pojo;

import androidx.annotation.DrawableRes;

import com.meituan.passport.DrawableIds;

public enum RecommendOauthItem {
    WEIXIN("weixin", "微信", "微信登录", DrawableIds.passport_wechat_ic_normal),
    QQ("tencent", "QQ", "QQ 登录", DrawableIds.passport_qq_ic_normal);

    public String type;
    public String name;
    public String desc;
    public int imageRes;

    RecommendOauthItem(String type, String name, String desc, @DrawableRes int imageRes) {
        this.type = type;
        this.name = name;
        this.desc = desc;
        this.imageRes = imageRes;
    }

    /**
     * Returns null for any key other than "weixin" or "tencent". A null type throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    public static RecommendOauthItem from(String type) {
        switch (type) {
            case "weixin":
                return WEIXIN;
            case "tencent":
                return QQ;
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return "OAuthItem{" + "type='" + type + '\'' + ", name='" + name + '\'' + '}';
    }
}
