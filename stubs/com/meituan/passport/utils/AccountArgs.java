package com.meituan.passport.utils;

import android.os.Bundle;

/**
 * Stand-in for the maker's passport AccountArgs: the arguments one login page hands the next one
 * (phone number, ticket, the SMS step's action and value ...), written into a Bundle.
 */
public class AccountArgs {
    public String mobile;
    public String countryCode;
    public String ticket;
    public String sourceTag;
    public boolean forceLogin;
    public int action;
    public String value;
    public boolean isSmsType;
    public String userName;
    public String phoneNumber;
    public String account;
    public String password;

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putString("countryCode", countryCode);
        bundle.putString("ticket", ticket);
        bundle.putString("sourceTag", sourceTag);
        bundle.putBoolean("forceLogin", forceLogin);
        bundle.putInt("action", action);
        bundle.putString("value", value);
        bundle.putBoolean("isSmsType", isSmsType);
        bundle.putString("userName", userName);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("account", account);
        bundle.putString("password", password);
        return bundle;
    }
}
