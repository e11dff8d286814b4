/*
 * Holds prelogin settings and helpers for one-key phone-number login through a mobile operator.
 * The static config starts with the defaults set in the static block and is replaced whenever
 * parseConfigResult gets a non-null bean. That parse can also trigger an operator login request,
 * and it preloads plugins. Other helpers turn operator codes and status values into labels, format
 * masked phone numbers, check for a SIM card, and hide the operator login dialog on the UI thread.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.meituan.android.privacy.interfaces.MtTelephonyManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.passport.IdentifyFragment;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.PluginPreloader;
import com.meituan.passport.api.OperatorLoginDialogProvider;
import com.meituan.passport.pojo.PreloginHornBean;

import java.util.Map;

public final class PreloginUtils {
    public static String operatorCode = "0";
    /**
     * The defaults from the static block apply only until parseConfigResult assigns a new object.
     */
    public static PreloginHornBean preloginConfig = new PreloginHornBean();
    public static boolean simCardChecked = false;

    static {
        preloginConfig.networkChangeIsCouldGetPhoneNum = false;
        preloginConfig.beginGetOneKeyPhoneNum = false;
        preloginConfig.enableConcurrentPrelogin = true;
        preloginConfig.unicom_frequency = -1L;
        preloginConfig.mobile_frequency = -1L;
        preloginConfig.telecom_frequency = -1L;
        preloginConfig.disableChangeUserPrelogin = false;
        preloginConfig.disableReportGetPhoneNum = false;
    }

    // Inserts a space at each boundary between masked ('*') and unmasked characters.
    public static String formatMaskedPhone(String str) {
        StringBuilder sb = new StringBuilder();
        // str must not be null. The first and last characters never get a space before them. For
        // example, "138****5678" becomes "138 **** 5678", with spaces inserted before index 3 and
        // index 7.
        for (int i = 0; i < str.length(); i++) {
            if (i > 0 && i < str.length() - 1 && (('*' == str.charAt(i) && '*' != str.charAt(i - 1)) || ('*' != str.charAt(i) && '*' == str.charAt(i - 1)))) {
                sb.append(' ');
                sb.append(str.charAt(i));
            } else {
                sb.append(str.charAt(i));
            }
        }
        return sb.toString();
    }

    public static String getOperatorName(String str) {
        if (TextUtils.isEmpty(str)) {
            return "-999";
        }
        char c = '\uffff';
        switch (str.hashCode()) {
            case 48:
                if (str.equals("0")) {
                    c = 0;
                    break;
                }
                break;
            case 49:
                if (str.equals("1")) {
                    c = 1;
                    break;
                }
                break;
            case 50:
                if (str.equals("2")) {
                    c = 2;
                    break;
                }
                break;
        }
        // The ternary reads inside out: c == 0 returns the last label written, c == 1 the middle
        // one, and c == 2 the first one.
        return c != 0 ? c != 1 ? c != 2 ? "-999" : "联通" : "移动" : "电信";
    }

    public static String getPhoneStateName() {
        int operatorStatus = PassportProviders.getOperatorStatus();
        // -1000 is checked first and reported as cellularRestricted. Among other values, only 1,
        // 4, 8, 16 and 32 have names, so 2 or 64 return "noPhoneNum_unknown_state".
        if (operatorStatus != -1000) {
            if (operatorStatus == 1) {
                return "sdkNotInit";
            }
            if (operatorStatus == 4) {
                return "sdkIsInitializing";
            }
            if (operatorStatus == 8) {
                return "beforeGetPhone";
            }
            if (operatorStatus == 16) {
                return "gettingPhone";
            }
            return operatorStatus != 32 ? "noPhoneNum_unknown_state" : "getPhoneFailed";
        }
        return "cellularRestricted";
    }

    public static boolean hasSimCard(Context context) {
        MtTelephonyManager createTelephonyManager;
        try {
            // An exception while creating the manager is logged and treated like a missing
            // manager, so the method returns false instead of throwing.
            createTelephonyManager = Privacy.createTelephonyManager(context, "com.meituan.passport:library");
        } catch (Exception e) {
            PassportLog.logMessage("hasSimCard", e.getMessage(), "");
            createTelephonyManager = null;
        }
        if (createTelephonyManager == null) {
            return false;
        }
        // Every SIM state other than absent counts as present, including unknown or PIN-locked
        // states.
        boolean z = true;
        // 1 is TelephonyManager.SIM_STATE_ABSENT
        if (createTelephonyManager.getSimState() == 1) {
            z = false;
        }
        PassportLog.logMessage("hasSimCard", "result = " + z, "");
        return z;
    }

    public static void hideOperatorLoginDialog(FragmentActivity activity) {
        // Acts only when the display type is 3, the activity is a LoginActivity, and
        // IdentifyFragment is not showing; otherwise nothing is scheduled.
        if (YodaSafeHornUtils.getDisplayType() == 3 && (activity instanceof LoginActivity) && !IdentifyFragment.isIdentifyFragmentShown(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    LoginActivity loginActivity = (LoginActivity) activity;
                    // The provider is looked up when the Runnable runs on the UI thread, not when
                    // it is posted.
                    OperatorLoginDialogProvider operatorLoginDialogProvider = PassportProviders.getOperatorLoginDialogProvider();
                    if (operatorLoginDialogProvider != null) {
                        operatorLoginDialogProvider.hideOperatorLoginDialog(loginActivity);
                    }
                }
            });
        }
    }

    public static void logOperatorDialogEvent(Context context, Map<String, String> map) {
        Utils.reportEvent(context, "operator_login_dialog_default", map);
    }

    public static void parseConfigResult(String str, boolean z) {
        if (!TextUtils.isEmpty(str)) {
            try {
                PreloginHornBean preloginHornBean = new Gson().fromJson(new JsonParser().parse(str), PreloginHornBean.class);
                if (preloginHornBean != null) {
                    preloginConfig = preloginHornBean;
                    // When z is true, no login request is made even if beginGetOneKeyPhoneNum is
                    // set.
                    if (!z && preloginHornBean.beginGetOneKeyPhoneNum) {
                        PassportProviders.requestOperatorLogin("horn_account_isCouldGetPhoneNum", null);
                    }
                }
                // Plugins are preloaded after any parse that does not throw, even when Gson
                // returns null. A parse exception skips both preloading and the success log.
                PluginPreloader.preloadPlugins();
                PassportLog.logMessage("parseConfigResult:", preloginConfig.toString(), "");
            } catch (Exception e) {
                PassportLog.logMessage("parseConfigResult,", "Exception e=" + e, "");
            }
        }
    }
}
