/** Stand-in for the maker's passport identity-check request: the ticket of the account in question and how the user logged in. */
package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.ClickActionValue;

import java.util.Map;

public class IdentityVerificationParams extends BaseParams {
    public ClickActionValue<String> userTicket;
    public ClickActionValue<String> mobile;
    public ClickActionValue<String> countryCode;
    public ClickActionValue<String> loginType;
    public ClickActionValue<String> accessToken;
    public ClickActionValue<String> extraToken;
    public ClickActionValue<String> operator;
    public ClickActionValue<String> appId;
    public ClickActionValue<String> action;

    @Override
    public void addFieldMap(Map<String, Object> map) {
        put(map, "user_ticket", userTicket);
        put(map, "mobile", mobile);
        put(map, "countryCode", countryCode);
        put(map, "login_type", loginType);
        put(map, "access_token", accessToken);
        put(map, "extra_token", extraToken);
        put(map, "operator", operator);
        put(map, "appid", appId);
        put(map, "action", action);
    }

    private void put(Map<String, Object> map, String key, ClickActionValue<String> value) {
        if (value != null) {
            putIfNotNull(map, key, value.get());
        }
    }
}
