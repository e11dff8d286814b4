package com.meituan.passport.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's passport AbTestManager: the login feature switches and their extra
 * parameters (sms_login, pwd_login, qq_login, the operator one-key switches ...). The values are
 * read from SharedPreferences (the service's config pushes write them there); a switch that has no value is on, one set to "0" or "false" is off.
 */
public final class AbTestManager {
    private static final String PREFS = "passport_ab_test";
    private static final AbTestManager INSTANCE = new AbTestManager();

    /** The switch names loaded so far. */
    public final List<String> abTestItems = new ArrayList<>();

    private AbTestManager() {
    }

    public static AbTestManager getInstance() {
        return INSTANCE;
    }

    public static AbTestManager config() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return Utils.appContext == null ? null : Utils.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Loads the stored switches. */
    public synchronized void requestAbTest() {
        SharedPreferences prefs = prefs();
        abTestItems.clear();
        if (prefs != null) {
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                abTestItems.add(entry.getKey());
            }
        }
    }

    public String getConfig(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    /** The help page of a login problem, from the compass data CompassDataSaveTask stored; null when none. */
    public com.meituan.passport.pojo.CompassData.Problem getProblem(String code) {
        if (Utils.appContext == null || code == null) {
            return null;
        }
        String stored = com.meituan.passport.sso.SsoHelper.getPreferences(Utils.appContext).getString("KEY_COMPASS_DATA");
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            byte[] bytes = android.util.Base64.decode(stored, android.util.Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            for (com.meituan.passport.pojo.CompassData.Problem problem
                    : com.meituan.passport.pojo.CompassData.Data.CREATOR.createFromParcel(parcel).problems) {
                if (code.equals(problem.code)) {
                    return problem;
                }
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
        return null;
    }

    public String getValue(String key) {
        return getConfig(key);
    }

    public String getString(String key) {
        return getConfig(key);
    }

    public boolean isEnabled(String key) {
        String value = getConfig(key);
        return TextUtils.isEmpty(value) || !("0".equals(value) || "false".equalsIgnoreCase(value));
    }

    public boolean isFeatureEnabled(String key) {
        return isEnabled(key);
    }

    public boolean isOperatorLoginEnabled() {
        return isEnabled("china_mobile_onekey_login") || isEnabled("china_unicom_onekey_login")
                || isEnabled("china_telecom_onekey_login");
    }

    /** The one-key login module's plugin, once the host's operator provider made one. */
    public volatile com.meituan.passport.plugins.OperatorPlugin operatorPlugin;

    /** Whether one-key login is switched on for a carrier the host has a hook for. */
    public boolean isOperatorSwitchOn(com.meituan.passport.plugins.OperatorHook hook) {
        return hook != null && isOperatorLoginEnabled();
    }
}
