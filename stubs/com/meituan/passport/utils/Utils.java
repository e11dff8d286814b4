package com.meituan.passport.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.meituan.passport.exception.ApiException;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's passport Utils: string resources, soft keyboard, main-thread posting,
 * web page opening, operator names, JSON field parsing and small helpers used all over passport.
 */
public final class Utils {
    private static final String TAG = "PassportUtils";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();
    /** The application context, kept by the first caller that hands one in. */
    public static Context appContext;
    /** The main thread's handler the passport services post to. */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private Utils() {
    }

    public static void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    // ---- strings

    public static String getString(int resId) {
        return appContext == null ? "" : appContext.getString(resId);
    }

    public static String getString(Context context, int resId) {
        init(context);
        return context != null ? context.getString(resId) : getString(resId);
    }

    public static String getString(Context context, int resId, Object... args) {
        init(context);
        return context != null ? context.getString(resId, args) : getString(resId);
    }

    public static String getStringRes(int resId) {
        return getString(resId);
    }

    public static String getResString(int resId) {
        return getString(resId);
    }

    public static String getContextString(Context context, int resId) {
        return getString(context, resId);
    }

    public static String formatString(Context context, int resId, Object... args) {
        return getString(context, resId, args);
    }

    public static CharSequence getFormattedText(Context context, int resId, Object... args) {
        return getString(context, resId, args);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** The colour the context's theme gives the attribute. */
    public static int getAttrColor(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    // ---- threads

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    // ---- soft keyboard

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(Context context, View view) {
        showSoftInput(context, view);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        hideSoftInput(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideSoftInput(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (fragment.getView() != null) {
            hideSoftInput(fragment.getContext(), fragment.getView());
        } else {
            hideKeyboard(fragment.getActivity());
        }
    }

    public static void hideFragmentSoftInput(Fragment fragment) {
        hideSoftInput(fragment);
    }

    public static void closeInput(Fragment fragment) {
        hideSoftInput(fragment);
    }

    private static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---- pages

    /** Adds the params to the url as query parameters. */
    public static String buildUrl(Context context, String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build().toString();
    }

    public static void openWebPage(Context context, String url, Map<String, String> params) {
        openUrl(context, url, params);
    }

    public static void openWebPage(Fragment fragment, String url, boolean newTask) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startSafely(fragment.getContext(), intent);
    }

    public static void openWebUrl(Context context, String url, Map<String, String> params) {
        openUrl(context, url, params);
    }

    public static void openUrl(Context context, String url, Map<String, String> params) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildUrl(context, url, params)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startSafely(context, intent);
    }

    public static void jumpToActivity(Context context, String action, Bundle extras) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        startSafely(context, intent);
    }

    /** Opens the host's minor-mode page (the activity of this package answering the minor-mode action), with the caller's extras. */
    public static void openMinorModePage(Activity activity) {
        if (activity == null) {
            return;
        }
        jumpToActivity(activity, "com.meituan.passport.action.MINOR_MODE", activity.getIntent() != null ? activity.getIntent().getExtras() : null);
    }

    private static void startSafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w(TAG, "no page for " + intent, e);
        }
    }

    // ---- operators

    /** The operator code the reports use: "0" telecom, "1" mobile, "2" unicom, "-999" unknown. */
    public static String getOperatorType(String operator) {
        if ("china_telecom".equals(operator)) {
            return "0";
        } else if ("china_mobile".equals(operator)) {
            return "1";
        } else if ("china_unicom".equals(operator)) {
            return "2";
        }
        return "-999";
    }

    public static String getOperatorTag(String operator) {
        if ("china_telecom".equals(operator)) {
            return "ctcc";
        } else if ("china_mobile".equals(operator)) {
            return "cmcc";
        } else if ("china_unicom".equals(operator)) {
            return "cucc";
        }
        return "-999";
    }

    public static String getOperatorLabel(String operator) {
        if ("china_telecom".equals(operator)) {
            return "中国电信";
        } else if ("china_mobile".equals(operator)) {
            return "中国移动";
        } else if ("china_unicom".equals(operator)) {
            return "中国联通";
        }
        return "";
    }

    /** The term text with the carrier's name in place of its "%s" (operator type "0", "1" or "2"). */
    public static String formatTermText(Context context, String text, String operatorType) {
        if (text == null || !text.contains("%s")) {
            return text;
        }
        String name = "0".equals(operatorType) ? "中国电信" : "1".equals(operatorType) ? "中国移动"
                : "2".equals(operatorType) ? "中国联通" : "";
        return text.replace("%s", name);
    }

    // ---- apps

    public static boolean isQQAvailable() {
        return isInstalled("com.tencent.mobileqq");
    }

    public static boolean isWeixinAvailable() {
        return isInstalled("com.tencent.mm");
    }

    public static boolean isWeChatAvailable() {
        return isWeixinAvailable();
    }

    private static boolean isInstalled(String packageName) {
        if (appContext == null) {
            return false;
        }
        try {
            appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ---- data

    /** Reads the named string fields of a JSON object; a field that is absent is left out. */
    public static HashMap<String, String> parseData(String json, String... keys) {
        HashMap<String, String> values = new HashMap<>();
        if (TextUtils.isEmpty(json) || keys == null) {
            return values;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (String key : keys) {
                if (object.has(key)) {
                    values.put(key, object.optString(key));
                }
            }
        } catch (org.json.JSONException e) {
            Log.w(TAG, "parseData", e);
        }
        return values;
    }

    public static HashMap<String, String> parseJsonFields(String json, String[] keys) {
        return parseData(json, keys);
    }

    /** The data part of the error reply, read into the given class; null when there is none. */
    public static <T> T parseData(ApiException e, Class<T> type) {
        if (e == null || TextUtils.isEmpty(e.data)) {
            return null;
        }
        try {
            return GSON.fromJson(e.data, type);
        } catch (RuntimeException ex) {
            Log.w(TAG, "parseData", ex);
            return null;
        }
    }

    public static <T> T parseErrorData(ApiException e, Class<T> type) {
        return parseData(e, type);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The hex MD5 digest of the text. */
    public static String digest(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return text;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // closing fails quietly
        }
    }

    /** True when the failure comes from a certificate the device clock sees as not valid yet or expired. */
    public static boolean isSystemClockError(Throwable th) {
        for (Throwable t = th; t != null; t = t.getCause()) {
            if (t instanceof CertificateNotYetValidException || t instanceof CertificateExpiredException) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }

    public static boolean isClockError(Throwable th) {
        return isSystemClockError(th);
    }

    public static void logException(Class<?> where, Throwable e) {
        Log.e(TAG, where == null ? "" : where.getName(), e);
    }

    public static void reportEvent(Context context, String event, Map<String, ?> values) {
        Log.i(TAG, event + " " + values);
    }

    /** Shows the navigation destination with this id in the activity's fragment container. */
    public static void navigateTo(Activity activity, int destinationId, Bundle args) {
        com.sankuai.meituan.navigation.Navigation.findNavController(activity, com.meituan.passport.IdRes.fragment_container)
                .navigate(destinationId, args, null);
    }

    /** Shows the navigation destination with this label in the activity's fragment container. */
    public static void navigateTo(Activity activity, String label, Bundle args) {
        com.sankuai.meituan.navigation.Navigation.findNavController(activity, com.meituan.passport.IdRes.fragment_container)
                .navigate(label, args);
    }
}
