/*
 * Builds the token update request map from the required token, unionid and type holders, plus
 * detail, newToken and oldToken when those holders are set.
 */
package com.meituan.passport.pojo.request;

import java.util.Map;

import com.meituan.passport.clickaction.ClickActionValue;

public final class TokenUpdateParams extends RequestParams {
    public ClickActionValue<String> token;
    public ClickActionValue<String> unionid;
    public ClickActionValue<Integer> type;

    public ClickActionValue<String> detail;
    public ClickActionValue<String> newToken;

    public ClickActionValue<String> oldToken;
    public ClickActionValue<String> logoutToken;
    public ClickActionValue<String> oneId;
    public ClickActionValue<Integer> timeout;

    @Override
    public final void addFieldMap(Map<String, Object> map) {
        // isValid keeps the base result of true, so buildMap reaches this line for any instance;
        // the three required holders must be set by then.
        putIfNotNull(map, "token", token.get());
        putIfNotNull(map, "unionid", unionid.get());
        putIfNotNull(map, "type", type.get());
        if (detail != null) {
            putIfNotNull(map, "detail", detail.get());
        }
        if (newToken != null) {
            putIfNotNull(map, "newToken", newToken.get());
        }
        if (oldToken != null) {
            putIfNotNull(map, "oldToken", oldToken.get());
        }
    }

    // 可选字段不在此释放
    @Override
    public final void release() {
        token.clear();
        unionid.clear();
        type.clear();
    }
}
