/** Stand-in for the maker's passport remembered-login store: the last login type and the account the user typed, kept in SharedPreferences. */
package com.meituan.passport.login;

import android.content.Context;
import android.content.SharedPreferences;

public final class LoginAccountStore {
    private static final String PREFS = "passport_login_account";
    private static volatile LoginAccountStore instance;

    private final SharedPreferences prefs;

    private LoginAccountStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static LoginAccountStore getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginAccountStore.class) {
                if (instance == null) {
                    instance = new LoginAccountStore(context);
                }
            }
        }
        return instance;
    }

    /** The login type of the last login (see LoginTypes: 1 account, 2 SMS code, 3 one-key). */
    public int getLastLoginType() {
        return prefs.getInt("last_login_type", 0);
    }

    public void saveLoginType(int loginType) {
        prefs.edit().putInt("last_login_type", loginType).apply();
    }

    /** The last login page as an int-coded mode: 1 password, 2 SMS code, 0 none. */
    public int getLastLoginMode() {
        int type = getLastLoginType();
        return type == 1 ? 1 : type == 0 ? 0 : 2;
    }

    public String getAccount() {
        return prefs.getString("account", "");
    }

    public String getUserName() {
        return getAccount();
    }

    public String getPhoneNumber() {
        return prefs.getString("phone", "");
    }

    /** A password is never remembered: always empty. */
    public String getPassword() {
        return "";
    }

    public void saveAccount(String account, String phone) {
        prefs.edit().putString("account", account).putString("phone", phone).apply();
    }
}
