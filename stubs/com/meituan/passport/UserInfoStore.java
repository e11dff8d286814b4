/** Stand-in for the maker's passport store of the accounts a user can switch back to, kept as JSON in SharedPreferences by user id. */
package com.meituan.passport;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.meituan.passport.pojo.ExchangeableUser;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.Utils;

public final class UserInfoStore {
    private static final UserInfoStore INSTANCE = new UserInfoStore();
    private final Gson gson = new Gson();

    public static UserInfoStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return Utils.appContext == null ? null
                : Utils.appContext.getSharedPreferences("passport_exchangeable_users", Context.MODE_PRIVATE);
    }

    /** Stores this user (name, number, avatar), keeping the ticket of an entry already stored. */
    public void updateUser(User user) {
        SharedPreferences prefs = prefs();
        if (prefs == null || user == null) {
            return;
        }
        String stored = prefs.getString(String.valueOf(user.id), null);
        ExchangeableUser entry = stored == null ? new ExchangeableUser() : gson.fromJson(stored, ExchangeableUser.class);
        entry.userId = user.id;
        entry.userName = user.username;
        entry.phoneNum = user.mobile;
        entry.avatarUrl = user.avatarurl;
        saveUser(entry);
    }

    public void saveUser(ExchangeableUser user) {
        SharedPreferences prefs = prefs();
        if (prefs != null && user != null) {
            prefs.edit().putString(String.valueOf(user.userId), gson.toJson(user)).apply();
        }
    }
}
