/*
 * Builds analytics events for the passport login flow and hands each one to BabelLogger through
 * sendEvent. Each report method fills a label map and passes that same map as both the labels and
 * the value labels. Most methods derive "loginPageType" from convertLoginPageType, which checks
 * for special scenes, then recommend mode, then the display type from YodaSafeHornUtils. The
 * public static fields hold process-wide state. For example, displayFlags builds up in
 * updatePageTypeFlags and is rendered by buildShownPageTypes inside the prelogin cost report.
 * buildBaseMap serves reports that receive no login type, using LoginProcessMonitor.lastLoginType
 * instead.
 */
package com.meituan.passport.exception.babel;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.meituan.multiprocess.MultiprocessUtils;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.PassportRuntimeState;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.UserCenter;
import com.meituan.passport.bindphone.BindPhoneOperatorFragment;
import com.meituan.passport.exception.skyeyemonitor.module.LoginProcessMonitor;
import com.meituan.passport.login.fragment.AccountLoginFragment;
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.LoginTypeUtils;
import com.meituan.passport.onekeylogin.OperatorLoginCenter;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.PreloginUtils;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.utils.YodaSafeHornUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Every member is static, so the values in the fields below are shared by all callers in the
 * process.
 */
public final class LoginBiReporter {
    // Bit flags of shown login page styles: 1 normal/elderly, 2 dialog, 4 external.
    public static int displayFlags = 0;
    /**
     * Stays -1 until setYodaState stores a value.
     */
    public static int yodaState = -1;
    /**
     * Written by updatePageTypeFlags with the label of the current display style. It keeps its
     * previous value, empty at first, when the style is outside 0 to 3.
     */
    public static String pageTypeName = "";
    /**
     * Written only by updateRecommendPageName.
     */
    public static String recommendPageName = "";
    public static long lastTimestamp = 0;

    /**
     * The nested ternary maps three specific view type codes to their labels and anything else to
     * "-999". For example, 101320 fails the first test and passes the second, so it yields
     * "确认二次放号".
     */
    public static String getViewTypeName(int viewType) {
        return viewType != 101159 ? viewType != 101320 ? viewType != 101285 ? "-999" : "确认注册" : "确认二次放号" : "二次放号";
    }

    /**
     * Maps -1, 0, 1 and 2 to state labels and any other value to the "-999" fallback. For example,
     * 0 passes the first test and fails the second, giving "发起".
     */
    public static String getStateName(int state) {
        return state != -1 ? state != 0 ? state != 1 ? state != 2 ? "-999" : "取消" : "成功" : "发起" : "失败";
    }

    /**
     * Every report in this class funnels through here. val is 1 for counted occurrences and a
     * duration in milliseconds for the timing reports.
     */
    public static void sendEvent(String key, Map<String, Object> labs, double val, Map<String, Object> valLab) {
        BabelLogger.logEvent(key, labs, val, valLab);
    }

    public static void reportSwitchLoginTypeBtn(String loginType, String var) {
        HashMap hashMap = new HashMap();
        hashMap.put("loginPageType", convertLoginPageType(loginType));
        hashMap.put("btnName", var);
        // The same map instance serves as both the event labels and the value labels.
        sendEvent("biz_passport_switch_login_type_btn", hashMap, 1, hashMap);
    }

    public static void reportSwitchLoginTypeByName(String loginType, String var) {
        // The button name is the login type's display name followed by the suffix. An empty
        // suffix, as reportOAuthClick passes, records the name alone.
        reportSwitchLoginTypeBtn(loginType, LoginTypeUtils.getInstance().getLoginTypeName(loginType) + var);
    }

    public static void reportEditTextBtn(String loginType, String currentPage, String var, boolean isAutoSet) {
        HashMap hashMap = new HashMap();
        hashMap.put("loginPageType", convertLoginPageType(loginType));
        hashMap.put("currentPage", currentPage);
        hashMap.put("btnName", var);
        // The boolean is recorded as a 是/否 string rather than as a Boolean.
        hashMap.put("isAutoSet", isAutoSet ? "是" : "否");
        sendEvent("biz_passport_edittext_btn", hashMap, 1, hashMap);
    }

    public static void reportPrivacyDialog(String loginType, int state, boolean isBindPhone) {
        HashMap hashMap = new HashMap();
        hashMap.put("loginType", LoginTypeUtils.getInstance().getLoginTypeName(loginType));
        hashMap.put("loginPageType", convertLoginPageType(loginType));
        // A state of 0 records an exposure, and any other value records a click on the agree
        // button.
        hashMap.put("state", state == 0 ? "曝光" : "点击同意按钮");
        hashMap.put("isBindPhone", isBindPhone ? "是" : "否");
        sendEvent("biz_passport_privacy_dialog", hashMap, 1, hashMap);
    }

    public static void reportCloseAndBackDefault(String var, String state) {
        // "-999" is not "Loading", so the page type still goes through convertLoginPageType and
        // can come out as a scene, a recommend mode or a display style.
        reportCloseAndBackBtn("-999", var, state);
    }

    /**
     * The var argument is recorded under "state" and the state argument under "currentPage".
     */
    public static void reportCloseAndBackBtn(String loginType, String var, String state) {
        HashMap hashMap = new HashMap();
        // "Loading" bypasses convertLoginPageType and is recorded literally.
        if ("Loading".equals(loginType)) {
            hashMap.put("loginPageType", "Loading");
        } else {
            hashMap.put("loginPageType", convertLoginPageType(loginType));
        }
        hashMap.put("state", var);
        hashMap.put("currentPage", state);
        sendEvent("biz_passport_close_and_back_btn", hashMap, 1, hashMap);
    }

    public static void reportLoginBtn(String loginType, String state) {
        HashMap hashMap = new HashMap();
        hashMap.put("loginType", LoginTypeUtils.getInstance().getLoginTypeName(loginType));
        hashMap.put("loginPageType", convertLoginPageType(loginType));
        hashMap.put("state", state);
        sendEvent("biz_passport_login_btn", hashMap, 1, hashMap);
    }

    /**
     * Only the weixin and tencent types report anything. Each one emits two events: a module show
     * and a login button exposure.
     */
    public static void reportOAuthExposure(String loginType) {
        if (TextUtils.equals(loginType, "weixin")) {
            reportModuleShow("weixin");
            reportLoginBtn(loginType, "曝光");
        } else if (TextUtils.equals(loginType, "tencent")) {
            reportModuleShow("tencent");
            reportLoginBtn(loginType, "曝光");
        }
    }

    public static void reportOAuthClick(String oauthType) {
        // Applies only to the password-free item when an operator hook exists. Without a hook the
        // code falls through to the verification check below.
        if (TextUtils.equals(oauthType, OAuthItem.PASSWORD_FREE.type) && PluginManager.getInstance().operatorHook != null) {
            String operatorType = PluginManager.getInstance().operatorHook.getOperatorType();
            // Operator types "0", "1" and "2" become the china_tele, china_mobile and china_unicom
            // login types.
            if (TextUtils.equals(operatorType, "0")) {
                reportSwitchLoginTypeByName("china_tele", "");
                return;
            } else if (TextUtils.equals(operatorType, "1")) {
                reportSwitchLoginTypeByName("china_mobile", "");
                return;
            } else {
                if (TextUtils.equals(operatorType, "2")) {
                    reportSwitchLoginTypeByName("china_unicom", "");
                    return;
                }
                // An unrecognised operator type reports nothing and also skips the verification
                // check below.
                return;
            }
        }
        if (TextUtils.equals(oauthType, OAuthItem.VERIFICATION_PASSWORD.type)) {
            // The verification item is reported as the dynamic login type, with a bottom button
            // suffix on the name.
            reportSwitchLoginTypeByName("dynamic", "底部按钮");
        }
    }

    public static void reportModuleShow(String loginType) {
        HashMap hashMap = new HashMap();
        hashMap.put("loginType", LoginTypeUtils.getInstance().getLoginTypeName(loginType));
        hashMap.put("loginPageType", convertLoginPageType(loginType));
        sendEvent("biz_passport_module_show", hashMap, 1, hashMap);
    }

    public static void reportChooseCountryCode(String loginType, int var) {
        HashMap hashMap = new HashMap();
        // currentPage carries the login type's display name, not a page label.
        hashMap.put("currentPage", LoginTypeUtils.getInstance().getLoginTypeName(loginType));
        // A var of 0 records the tap, and any other value records a successful pick and return.
        hashMap.put("state", var == 0 ? "点击" : "选择并成功返回");
        hashMap.put("loginPageType", convertLoginPageType(loginType));
        sendEvent("biz_passport_choose_country_code", hashMap, 1, hashMap);
    }

    public static void reportGlobalPage(String loginType, boolean isVisibility) {
        HashMap hashMap = new HashMap();
        // Only the special-scene lookup is used here, not the recommend or display style fallback
        // of convertLoginPageType. For example, "wx_bridge" gives "三方登录桥".
        String loginTypeName = resolveLoginTypeName(loginType);
        // An empty result means no special scene matched. The "login.type.not.sure" marker then
        // gets the generic login page label, and every other type gets "-999".
        if (TextUtils.isEmpty(loginTypeName)) {
            if (TextUtils.equals("login.type.not.sure", loginType)) {
                loginTypeName = "登录页面";
            } else {
                loginTypeName = "-999";
            }
        }
        hashMap.put("loginScene", loginTypeName);
        hashMap.put("state", isVisibility ? "展示" : "关闭");
        sendEvent("biz_passport_global_page", hashMap, 1, hashMap);
    }

    public static void reportPrivacyCheckboxLinkBtn(String loginType, String currentPage, String var, boolean isPrivacyDialog) {
        HashMap hashMap = new HashMap();
        hashMap.put("loginPageType", convertLoginPageType(loginType));
        hashMap.put("currentPage", currentPage);
        hashMap.put("btnName", var);
        hashMap.put("isPrivacyDialog", isPrivacyDialog ? "是" : "否");
        sendEvent("biz_passport_privacy_checkbox_link_btn", hashMap, 1, hashMap);
    }

    public static void reportUnfreezeUnlock(String state, int errorCode) {
        // The base map supplies loginType and loginPageType from the last recorded login type.
        Map<String, Object> map = buildBaseMap();
        map.put("state", state);
        // The error code stays an Integer here, while most other reports stringify their codes.
        map.put("errorCode", Integer.valueOf(errorCode));
        sendEvent("biz_passport_unfreeze_unlock", map, 1, map);
    }

    public static void reportFirstIdentify(int bizType) {
        Map<String, Object> map = buildBaseMap();
        // bizType goes through getStateName, so only -1 to 2 produce meaningful labels.
        map.put("state", getStateName(bizType));
        sendEvent("biz_passport_first_identify", map, 1, map);
    }

    public static void reportSecondIdentify(String loginType, int var) {
        HashMap hashMap = new HashMap();
        hashMap.put("loginType", LoginTypeUtils.getInstance().getLoginTypeName(loginType));
        hashMap.put("loginPageType", convertLoginPageType(loginType));
        hashMap.put("state", getStateName(var));
        sendEvent("biz_passport_second_identify", hashMap, 1, hashMap);
    }

    public static void reportGetOperatorToken(String status, String auth, String state) {
        Map<String, Object> map = buildBaseMap();
        // The three arguments fill state, errorCode and errorMsg in that order, whatever their
        // parameter names.
        map.put("state", status);
        map.put("errorCode", auth);
        map.put("errorMsg", state);
        sendEvent("biz_passport_get_operator_token", map, 1, map);
    }

    public static void reportAuthentication(String data, int msg, String keyMsg) {
        // This event carries no loginPageType, only the raw type, the stringified code and the
        // message.
        HashMap hashMap = new HashMap<>();
        hashMap.put("type", data);
        hashMap.put("code", String.valueOf(msg));
        hashMap.put("msg", keyMsg);
        sendEvent("biz_passport_authentication", hashMap, 1, hashMap);
    }

    /** A button of the identity confirm page, with the error code that opened it. */
    public static void reportAction(String loginType, String btnName, int code) {
        HashMap hashMap = new HashMap();
        hashMap.put("loginPageType", convertLoginPageType(loginType));
        hashMap.put("btnName", btnName);
        hashMap.put("code", String.valueOf(code));
        sendEvent("biz_passport_identify_btn", hashMap, 1, hashMap);
    }

    public static void reportVerifyResult(String loginType, String state, int code) {
        HashMap hashMap = new HashMap();
        hashMap.put("loginPageType", convertLoginPageType(loginType));
        hashMap.put("state", state);
        hashMap.put("code", String.valueOf(code));
        sendEvent("biz_passport_identify_verify_result", hashMap, 1, hashMap);
    }

    public static void reportSecondhandPhoneNum(String loginType, String state, int code) {
        HashMap hashMap = new HashMap();
        hashMap.put("loginPageType", convertLoginPageType(loginType));
        hashMap.put("state", state);
        hashMap.put("code", String.valueOf(code));
        sendEvent("biz_passport_secondhand_phone_num", hashMap, 1, hashMap);
    }

    public static void reportLoginCancel(String loginType, boolean isRecommend) {
        HashMap hashMap = new HashMap();
        hashMap.put("loginPageType", convertLoginPageType(loginType));
        hashMap.put("isRecommend", isRecommend ? "是" : "否");
        sendEvent("biz_passport_login_cancel", hashMap, 1, hashMap);
    }

    /** The Yoda verification state that the next reports carry (0 started). */
    public static void setYodaState(int state) {
        // Stores the value as given and sends no event.
        yodaState = state;
    }

    public static void reportStartLogin(String loginType) {
        HashMap hashMap = new HashMap<>();
        // The raw login type is recorded as passed. The page type is computed from
        // getPageLoginType's mapping rather than from loginType directly.
        hashMap.put("loginType", loginType);
        hashMap.put("loginPageType", convertLoginPageType(LoginTypeUtils.getInstance().getPageLoginType(loginType)));
        sendEvent("biz_passport_start_login", hashMap, 1, hashMap);
    }

    public static void reportOAuthBindPhoneBtn(String loginType, String currentPage, String var) {
        HashMap hashMap = new HashMap();
        hashMap.put("loginPageType", convertLoginPageType(loginType));
        hashMap.put("currentPage", currentPage);
        hashMap.put("btnName", var);
        sendEvent("biz_passport_oauth_bind_phone_btn", hashMap, 1, hashMap);
    }

    public static void reportUserKeyMsgShow(String loginType, String var) {
        HashMap hashMap = new HashMap();
        hashMap.put("loginPageType", convertLoginPageType(loginType));
        hashMap.put("currentPage", var);
        hashMap.put("keyMsg", "手机号");
        sendEvent("biz_passport_user_key_msg_show", hashMap, 1, hashMap);
    }

    public static void reportRetryGetCodeDialogClick(String var, String state) {
        Map<String, Object> mapOf = MultiprocessUtils.mapOf("viewName", var, "btnName", state);
        sendEvent("biz_passport_retry_get_code_dialog_click", mapOf, 1, mapOf);
    }

    public static void reportRecommendDialogClick(String var, String varA) {
        Map<String, Object> mapOf = MultiprocessUtils.mapOf("viewName", var, "btnName", varA);
        sendEvent("biz_passport_recommend_dialog_click", mapOf, 1, mapOf);
    }

    public static void reportPreloginCostTime(String operator, String signtype, long costTime, boolean isPreLoginSuccess) {
        HashMap hashMap = new HashMap();
        // The operator code passes through PreloginUtils.getOperatorName before being recorded.
        hashMap.put("operator", PreloginUtils.getOperatorName(operator));
        hashMap.put("isPreloginSuccessful", String.valueOf(isPreLoginSuccess));
        // Lists every page style shown so far, taken from the bits accumulated in displayFlags.
        hashMap.put("haveShownPage", buildShownPageTypes(displayFlags));
        int loginStyle = YodaSafeHornUtils.getDisplayType();
        // Only styles 0, 1 and 2 set displayType. For style 3 or any other value the key is absent
        // from the event.
        if (loginStyle == 0) {
            hashMap.put("displayType", "普通");
        } else if (loginStyle == 2) {
            hashMap.put("displayType", "外投");
        } else if (loginStyle == 1) {
            hashMap.put("displayType", "适老");
        }
        hashMap.put("sceneType", signtype);
        // Throws NullPointerException when no loading plugin is registered, so the event is never
        // sent in that case. loadingTime is recorded as 0 either way.
        Objects.requireNonNull(PluginManager.getInstance().getLoadingPlugin());
        hashMap.put("loadingTime", 0);
        // A cost of 3000 ms or more is flagged. For example, 2999 gives false and 3000 gives true.
        hashMap.put("isNegative", costTime >= 3000);
        // The event value is the measured cost itself, not a count.
        sendEvent("passportPreloginCostTime", hashMap, costTime, hashMap);
    }

    public static void reportGetPhoneProcess(boolean isSuccess, String operator, String scenes, boolean isRecommend) {
        // A configuration switch suppresses this report entirely.
        if (PreloginUtils.preloginConfig.disableReportGetPhoneNum) {
            return;
        }
        Map<String, Object> mapOf = MultiprocessUtils.mapOf("scene", scenes, "operatorType", operator);
        mapOf.put("isLogin", Integer.valueOf(isRecommend ? 1 : 0));
        // The event value is 1 on success and 0 on failure, and isLogin mirrors isRecommend as 1
        // or 0.
        sendEvent("biz_passport_getphone_process", mapOf, isSuccess ? 1 : 0, mapOf);
    }

    public static void reportLoginPageShowTime(boolean isRecommend, String sortType) {
        HashMap hashMap = new HashMap();
        // Without an operator hook the operator name is computed from an empty string.
        hashMap.put("operator", PreloginUtils.getOperatorName(PluginManager.getInstance().operatorHook != null ? PluginManager.getInstance().operatorHook.getOperatorType() : ""));
        // Prelogin counts as successful only when the operator login center's state equals 64 at
        // the moment of reporting.
        hashMap.put("isPreloginSuccessful", String.valueOf(OperatorLoginCenter.INSTANCE.preLoginState.get() == 64));
        hashMap.put("isShowOneKeyLoginPage", String.valueOf(isRecommend));
        hashMap.put("sortType", sortType);
        // The value is the milliseconds elapsed since UserCenter recorded its passport init time.
        long initCost = System.currentTimeMillis() - UserCenter.getInstance(AppContextHolder.context).getPassportInitTime();
        sendEvent("passportLoginPageShowTime", hashMap, initCost, hashMap);
    }

    /**
     * Bits are only OR-ed in and never cleared here, so displayFlags records every style seen. For
     * example, style 2 followed by style 3 gives 4 | 2 = 6, which buildShownPageTypes renders as
     * "弹窗&外投".
     */
    public static void updatePageTypeFlags() {
        int loginStyle = YodaSafeHornUtils.getDisplayType();
        if (loginStyle == 0) {
            displayFlags = 1 | displayFlags;
            pageTypeName = "普通";
            // Style 0 returns early after setting bit 1. Style 1 sets the same bit but a different
            // label.
            return;
        }
        if (loginStyle == 1) {
            displayFlags = 1 | displayFlags;
            pageTypeName = "适老";
        } else if (loginStyle == 2) {
            displayFlags = 4 | displayFlags;
            pageTypeName = "外投";
        } else if (loginStyle != 3) {
            displayFlags = 1 | displayFlags;
        } else {
            displayFlags = 2 | displayFlags;
            pageTypeName = "弹窗";
        }
    }

    public static void updateRecommendPageName(int pageType) {
        // Types 2 and 3 share the SMS and password page label. Type 1 is the one-key page, type 5
        // is the single-account recommendation, and every other value, 4 included, clears the
        // name.
        if (pageType != 3 && pageType != 2) {
            if (pageType == 1) {
                recommendPageName = "一键登录页面";
            } else if (pageType == 5) {
                recommendPageName = "单账号推荐";
            } else {
                recommendPageName = "";
            }
        } else {
            recommendPageName = "短信密码登录页面";
        }
    }

    /**
     * The checks run in a fixed order: bridge types, the exchange bridge, then display type 3
     * whatever loginType is, then the quick SMS scene, which needs both the runtime flag and the
     * dynamic type. An empty return means no special scene applies.
     */
    public static String resolveLoginTypeName(String loginType) {
        if (TextUtils.equals("wx_bridge", loginType) || TextUtils.equals("qq_bridge", loginType)) {
            return "三方登录桥";
        }
        if (TextUtils.equals("exchange_login", loginType)) {
            return "换登桥";
        }
        if (YodaSafeHornUtils.getDisplayType() == 3) {
            return "弹窗";
        }
        if (PassportRuntimeState.quickSmsLoginScene && TextUtils.equals("dynamic", loginType)) {
            return "快捷短信登录";
        }
        return "";
    }

    /**
     * Falls back in three steps: the special scene label, then the recommend mode, then the
     * display style. Any exception is logged and yields "-999" instead of propagating to the
     * caller.
     */
    public static String convertLoginPageType(String loginType) {
        try {
            String loginTypeName = resolveLoginTypeName(loginType);
            if (!TextUtils.isEmpty(loginTypeName)) {
                return loginTypeName;
            }
            String recommendType = "";
            // The multiple-user check runs first, so when it holds the single-recommend label is
            // never chosen.
            if (RecommendHelper.getInstance().hasMultipleRecommendUsers()) {
                recommendType = "多账号推荐";
            } else if (RecommendHelper.getInstance().isRecommendMode()) {
                recommendType = "单账号推荐";
            }
            if (!TextUtils.isEmpty(recommendType)) {
                return recommendType;
            }
            int loginStyle = YodaSafeHornUtils.getDisplayType();
            // Display type 3 already returned the dialog label inside resolveLoginTypeName when
            // that call read the same setting. Here, values other than 0, 1 and 2 map to "-999".
            return loginStyle == 0 ? "普通" : loginStyle == 2 ? "外投" : loginStyle == 1 ? "适老" : "-999";
        } catch (Exception e) {
            PassportLog.logMessage("convertLoginPageType", e.getMessage(), "");
            return "-999";
        }
    }

    /**
     * A flags value of 0 yields "没有". Otherwise each set bit appends its label with a leading "&",
     * and the first "&" is removed at the end. For example, flags 3 builds "&普通适老&弹窗" and returns
     * "普通适老&弹窗". A value with none of the three known bits, such as 8, returns an empty string.
     */
    public static String buildShownPageTypes(int flags) {
        if (flags == 0) {
            return "没有";
        }
        String result = "";
        if ((flags & 1) != 0) {
            result = "&普通适老";
        }
        if ((flags & 2) != 0) {
            result = result + "&" + "弹窗";
        }
        if ((flags & 4) != 0) {
            result = result + "&" + "外投";
        }
        // Drop the leading "&" separator.
        return (TextUtils.isEmpty(result) || result.length() <= 1) ? result : result.substring(1);
    }

    /**
     * Returns a new HashMap on each call, so callers add their own keys without affecting each
     * other.
     */
    public static Map<String, Object> buildBaseMap() {
        String loginType = LoginProcessMonitor.lastLoginType;
        HashMap hashMap = new HashMap<>();
        hashMap.put("loginType", loginType);
        // The last login type is first mapped through getPageLoginType before its page type is
        // derived, as reportStartLogin also does.
        hashMap.put("loginPageType", convertLoginPageType(LoginTypeUtils.getInstance().getPageLoginType(loginType)));
        return hashMap;
    }

    public static String getFragmentPageName(String loginType, Fragment fragment) {
        // The instanceof checks run in this order. Any other fragment, null included, falls back
        // to the login type's display name.
        if (fragment instanceof AccountLoginFragment) {
            return "账号密码登录";
        }
        if (fragment instanceof DynamicAccountLoginFragment) {
            return "短信-语音验证码登录";
        }
        return fragment instanceof BindPhoneOperatorFragment ? "运营商绑定" : LoginTypeUtils.getInstance().getLoginTypeName(loginType);
    }
}
