/** Stand-in for the maker's passport SSO storage: the recommend-user list and other shared login values, kept in the app's own storage. */
package com.meituan.passport.sso;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.passport.plugins.UserListCodec;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.standard.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SsoHelper {
    private static final String PREFS = "passport_sso";

    /** The SSO values of one context. */
    public static final class Preferences {
        private final SharedPreferences prefs;

        Preferences(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public void setParcelable(String key, Parcelable value) {
            if (value == null) {
                prefs.edit().remove(key).apply();
                return;
            }
            Parcel parcel = Parcel.obtain();
            try {
                value.writeToParcel(parcel, 0);
                prefs.edit().putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).apply();
            } finally {
                parcel.recycle();
            }
        }

        public String getString(String key) {
            return prefs.getString(key, null);
        }
    }

    private SsoHelper() {
    }

    public static Preferences getPreferences(Context context) {
        return new Preferences(context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE));
    }

    public static Preferences getSharedPreferenceHelper(Context context) {
        return context == null ? null : getPreferences(context);
    }

    /** Where the SSO values are kept; null without a context. */
    public static String getFilePath(Context context) {
        return context == null ? null : new File(context.getFilesDir(), PREFS).getPath();
    }

    /** The recommend-user list SaveRecommendUsersTask stored; empty when none is stored. */
    public static List<RecommendBean> loadRecommendUserList() {
        String json = new UserListCodec().decode(StorageUtils.getStoredString("recommendUserList", "homepage_passport"));
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<RecommendBean> list = new Gson().fromJson(json, new TypeToken<List<RecommendBean>>() { }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /** Keeps a user's new avatar in the stored recommend-user list. */
    public static void updateAvatarUrl(Object host, String mobile, String avatarUrl) {
        List<RecommendBean> list = loadRecommendUserList();
        boolean changed = false;
        for (RecommendBean bean : list) {
            if (bean != null && !TextUtils.isEmpty(mobile) && TextUtils.equals(bean.phoneNum, mobile)) {
                bean.avatarUrl = avatarUrl;
                changed = true;
            }
        }
        if (changed) {
            StorageUtils.putStoredString("recommendUserList", new UserListCodec().encode(new Gson().toJson(list)), "homepage_passport");
        }
    }
}
