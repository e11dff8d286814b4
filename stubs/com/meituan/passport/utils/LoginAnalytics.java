package com.meituan.passport.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for the maker's passport LoginAnalytics: the login funnel reports (page views, clicks,
 * results, errors) written to the Android log, with the scene type added as a common parameter.
 */
public final class LoginAnalytics {
    private static final String TAG = "LoginAnalytics";
    private static final String UNKNOWN = "-999";
    private static final LoginAnalytics INSTANCE = new LoginAnalytics();

    public volatile String sceneType = "";
    private volatile boolean closed;

    private LoginAnalytics() {
    }

    public static LoginAnalytics getInstance() {
        return INSTANCE;
    }

    public static LoginAnalytics get() {
        return INSTANCE;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType == null ? "" : sceneType;
    }

    /** Puts the common parameters (the scene type) into the map, the default where one is missing. */
    public void putCommonParams(Map<String, Object> map, String defaultValue) {
        if (map != null) {
            map.put("sceneType", TextUtils.isEmpty(sceneType) ? defaultValue : sceneType);
        }
    }

    public void putCommonParams(Map<String, Object> map, boolean multipleAccounts) {
        putCommonParams(map, "-999");
        if (map != null) {
            map.put("multiple_accounts", multipleAccounts ? 1 : 0);
        }
    }

    public void addCommonParams(Map<String, Object> map, String defaultValue) {
        putCommonParams(map, defaultValue);
    }

    public void markClosed(Object page, boolean closed) {
        this.closed = closed;
        log("markClosed", page, closed);
    }

    public String convertLoginType(String name) {
        return label(name);
    }

    public String getLoginPageType(String loginType) {
        return label(loginType);
    }

    public String getPreferLoginType(String loginType) {
        return label(loginType);
    }

    public String getLoginTypeLabel(String channel) {
        return label(channel);
    }

    /** What the reports say about a remembered account's last login. */
    public String getLoginHistory(String userName) {
        return label(userName);
    }

    /** What the one-key reports say about the carrier service shown. */
    public String getOperatorReportInfo(String serviceName) {
        return label(serviceName);
    }

    public String getLoginTypeLabel(int channel) {
        return label(String.valueOf(channel));
    }

    public String getPreferLoginType(int loginType) {
        return label(String.valueOf(loginType));
    }

    public String getReportLabel(String channel) {
        return label(channel);
    }

    public String getPageLabel(String page) {
        return label(page);
    }

    public String getUserKeyMsg(String operatorName) {
        return label(operatorName);
    }

    public String getPreferStatus() {
        return closed ? "closed" : UNKNOWN;
    }

    /** The SIM's operator: 0 telecom, 1 mobile, 2 unicom, -1 none or unknown. */
    public int getOperatorType() {
        if (Utils.appContext == null) {
            return -1;
        }
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                Utils.appContext.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return -1;
        }
        switch (op) {
            case "46003": case "46005": case "46011":
                return 0;
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            default:
                return -1;
        }
    }

    private static String label(String value) {
        return TextUtils.isEmpty(value) ? UNKNOWN : value;
    }

    public void logErrorCode(Object... args) {
        log("logErrorCode", args);
    }

    public void logFirstVerify(Object... args) {
        log("logFirstVerify", args);
    }

    public void logLoginError(Object... args) {
        log("logLoginError", args);
    }

    public void logLoginFailed(Object... args) {
        log("logLoginFailed", args);
    }

    public void logRegisterResult(Object... args) {
        log("logRegisterResult", args);
    }

    public void logSecondVerify(Object... args) {
        log("logSecondVerify", args);
    }

    public void logVerifyResult(Object... args) {
        log("logVerifyResult", args);
    }

    public void reportAccountException(Object... args) {
        log("reportAccountException", args);
    }

    public void reportAccountVerify(Object... args) {
        log("reportAccountVerify", args);
    }

    public void reportActionResult(Object... args) {
        log("reportActionResult", args);
    }

    public void reportAgreementClick(Object... args) {
        log("reportAgreementClick", args);
    }

    public void reportAgreementState(Object... args) {
        log("reportAgreementState", args);
    }

    public void reportApiError(Object... args) {
        log("reportApiError", args);
    }

    public void reportBindPhoneEnter(Object... args) {
        log("reportBindPhoneEnter", args);
    }

    public void reportCheckboxClick(Object... args) {
        log("reportCheckboxClick", args);
    }

    public void reportClick(Object... args) {
        log("reportClick", args);
    }

    public void reportCustomEntryFailure(Object... args) {
        log("reportCustomEntryFailure", args);
    }

    public void reportDialogButtonClick(Object... args) {
        log("reportDialogButtonClick", args);
    }

    public void reportDialogClick(Object... args) {
        log("reportDialogClick", args);
    }

    public void reportDialogClose(Object... args) {
        log("reportDialogClose", args);
    }

    public void reportErrorCode(Object... args) {
        log("reportErrorCode", args);
    }

    public void reportFailure(Object... args) {
        log("reportFailure", args);
    }

    public void reportBindClick(Object... args) {
        log("reportBindClick", args);
    }

    public void reportLogin(Object... args) {
        log("reportLogin", args);
    }

    public void reportLoginAction(Object... args) {
        log("reportLoginAction", args);
    }

    public void reportLoginClick(Object... args) {
        log("reportLoginClick", args);
    }

    public void reportLoginError(Object... args) {
        log("reportLoginError", args);
    }

    public void reportLoginErrorCode(Object... args) {
        log("reportLoginErrorCode", args);
    }

    public void reportLoginEvent(Object... args) {
        log("reportLoginEvent", args);
    }

    public void reportLoginFailure(Object... args) {
        log("reportLoginFailure", args);
    }

    public void reportLoginResult(Object... args) {
        log("reportLoginResult", args);
    }

    public void reportLoginStatus(Object... args) {
        log("reportLoginStatus", args);
    }

    public void reportManagerClick(Object... args) {
        log("reportManagerClick", args);
    }

    public void reportOAuthResult(Object... args) {
        log("reportOAuthResult", args);
    }

    public void reportOneKeyError(Object... args) {
        log("reportOneKeyError", args);
    }

    public void reportOneKeyFailure(Object... args) {
        log("reportOneKeyFailure", args);
    }

    public void reportOneKeyLoginFailure(Object... args) {
        log("reportOneKeyLoginFailure", args);
    }

    public void reportPageClick(Object... args) {
        log("reportPageClick", args);
    }

    public void reportPageShow(Object... args) {
        log("reportPageShow", args);
    }

    public void reportPageView(Object... args) {
        log("reportPageView", args);
    }

    public void reportPreLoginResult(Object... args) {
        log("reportPreLoginResult", args);
    }

    public void reportPrivacyClick(Object... args) {
        log("reportPrivacyClick", args);
    }

    public void reportRemoveClick(Object... args) {
        log("reportRemoveClick", args);
    }

    public void reportRetainDialogClick(Object... args) {
        log("reportRetainDialogClick", args);
    }

    public void reportSpecificError(Object... args) {
        log("reportSpecificError", args);
    }

    public void reportTokenUpdateState(Object... args) {
        log("reportTokenUpdateState", args);
    }

    public void reportVerifyClick(Object... args) {
        log("reportVerifyClick", args);
    }

    public void reportVerifyStart(Object... args) {
        log("reportVerifyStart", args);
    }

    public void reportYodaResult(Object... args) {
        log("reportYodaResult", args);
    }

    public void reportYodaVerifyStart(Object... args) {
        log("reportYodaVerifyStart", args);
    }

    public void reportYodaVerifyTriggered(Object... args) {
        log("reportYodaVerifyTriggered", args);
    }

    public void sendEvent(Object... args) {
        log("sendEvent", args);
    }

    public void trackClick(Object... args) {
        log("trackClick", args);
    }

    public void trackLoginClick(Object... args) {
        log("trackLoginClick", args);
    }
    /** The parameters every report of a login page carries. */
    public Map<String, Object> buildTrackingMap(String loginType) {
        Map<String, Object> map = new java.util.HashMap<>();
        map.put("login_type", label(loginType));
        map.put("scene_type", label(sceneType));
        return map;
    }

    public Map<String, Object> getBaseParams(String loginType) {
        return buildTrackingMap(loginType);
    }

    public void report(Object... args) {
        log("report", args);
    }

    public void reportCheckboxToggle(Object... args) {
        log("reportCheckboxToggle", args);
    }

    public void reportTermAgreement(Object... args) {
        log("reportTermAgreement", args);
    }

    public void trackEvent(Object... args) {
        log("trackEvent", args);
    }

    public void trackPageShow(Object... args) {
        log("trackPageShow", args);
    }

    public void trackPrivacyClick(Object... args) {
        log("trackPrivacyClick", args);
    }

    public void trackVerifyResult(Object... args) {
        log("trackVerifyResult", args);
    }

    public void trackVerifyResultExtra(Object... args) {
        log("trackVerifyResultExtra", args);
    }

    private void log(String event, Object... args) {
        Log.i(TAG, event + " scene=" + sceneType + " " + Arrays.deepToString(args));
    }
}
