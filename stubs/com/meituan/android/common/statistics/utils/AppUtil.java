package com.meituan.android.common.statistics.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

/** Stand-in for the analytics SDK's app/device helpers: page keys and basic device facts. */
public final class AppUtil {
    private static final String PREFS = "lx_local_id";
    private static final String KEY_LOCAL_ID = "local_id";

    private AppUtil() {
    }

    /** A key that stays the same for one page object and differs between page objects. */
    public static String generatePageInfoKey(Object page) {
        if (page == null) {
            return "";
        }
        return page.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(page));
    }

    public static String getBrand(Context context) {
        return Build.BRAND;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getOSVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /** The mobile network operator code (MCC+MNC), or "" when unknown. */
    public static String getMNO(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getNetworkOperator();
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSerial(Context context) {
        try {
            return Build.getSerial();
        } catch (Exception e) {
            return Build.UNKNOWN;
        }
    }

    /** A random id made on first use and kept in the app's preferences. */
    public static synchronized String getLocalIdForLX(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_LOCAL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_LOCAL_ID, id).apply();
        }
        return id;
    }
}
