/*
 * Builds the token operation request map. The operate type, app id and access token are required,
 * while the extra token, operator, unique id and mobile are added only when their holders are set.
 * The inherited fields are added after these.
 */
package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.ClickActionValue;

import java.util.Map;

public final class TokenOperateParams extends BaseParams {
    public ClickActionValue<Integer> operateType;
    public ClickActionValue<String> appId;
    public ClickActionValue<String> accessToken;
    public ClickActionValue<String> extraToken;

    public ClickActionValue<String> operator;
    public ClickActionValue<String> uniqueId;
    public ClickActionValue<String> mobile;

    @Override
    public final void addFieldMap(Map<String, Object> map) {
        putIfNotNull(map, "operate_type", operateType.get());
        putIfNotNull(map, "appid", appId.get());
        putIfNotNull(map, "access_token", accessToken.get());
        if (extraToken != null) {
            putIfNotNull(map, "extra_token", extraToken.get());
        }
        if (operator != null) {
            putIfNotNull(map, "operator", operator.get());
        }
        if (uniqueId != null) {
            putIfNotNull(map, "unique_id", uniqueId.get());
        }
        if (mobile != null) {
            putIfNotNull(map, "mobile", mobile.get());
        }
        super.addFieldMap(map);
    }

    @Override
    public final void release() {
        // Clears the three required holders plus extraToken and operator; uniqueId and mobile keep
        // their values.
        operateType.clear();
        appId.clear();
        accessToken.clear();
        if (extraToken != null) {
            extraToken.clear();
        }
        if (operator != null) {
            operator.clear();
        }
    }

    @Override
    public final boolean isValid() {
        // Checks only that the required holders exist; buildMap calls this first, so addFieldMap
        // never reads them through a null holder.
        return operateType != null && appId != null && accessToken != null;
    }
}
