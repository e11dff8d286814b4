/*
 * Explains, as a label and as a parameter map, why one-key operator login may not be offered.
 * getOneKeyStatus walks a decision tree over the operator hook, SIM, operator status, A/B switch,
 * security phone, recommend display, login state and login status. It returns couldOneKeyModule_
 * plus the first reason that matches. buildOperatorInfo gathers the switch and timing values
 * behind that decision, and isOperatorRecommendScene tells whether a login entry point counts as
 * an operator recommend scene.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.UserCenter;
import com.meituan.passport.interfaces.OperatorProvider;
import com.meituan.passport.login.LoginStateManager;
import com.meituan.passport.login.LoginTypes;
import com.meituan.passport.plugins.OperatorHook;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.utils.AbTestManager;
import com.meituan.passport.utils.CollectionUtils;
import com.meituan.passport.utils.PassportProviders;
import com.meituan.passport.utils.PreloginUtils;
import com.meituan.passport.utils.YodaSafeHornUtils;

import java.util.HashMap;
import java.util.Map;

public final class OperatorStatusHelper {

    /**
     * Branch order matters, because each check runs only when every earlier one passed. Example: a
     * logged-in device with a hook, a status other than -1000, the switch on and a security phone
     * gets couldOneKeyModule_didLogin only if the recommendLogin check did not match first.
     */
    public static String getOneKeyStatus(String loginType) {
        String serviceCode;
        final OperatorHook operatorHook = PluginManager.getInstance().operatorHook;
        boolean noCarrier = PassportProviders.getOperatorStatus() == -1000;
        if (operatorHook == null) {
            if (!PreloginUtils.hasSimCard(AppContextHolder.context)) {
                serviceCode = "noSIM";
            } else if (!noCarrier) {
                serviceCode = "noCarrier";
            } else {
                serviceCode = "cellularRestricted";
            }
        } else {
            if (!noCarrier) {
                if (!AbTestManager.getInstance().isOperatorSwitchOn(operatorHook)) {
                    serviceCode = "switchClose";
                } else if (TextUtils.isEmpty(PassportProviders.getSecurityPhone())){
                    serviceCode=PreloginUtils.getPhoneStateName();
                } else if (YodaSafeHornUtils.getDisplayType() == 0 && !isOperatorRecommendScene(LoginTypes.parseLoginType(loginType))) {
                    serviceCode = "recommendLogin";
                } else if (UserCenter.getInstance(AppContextHolder.context).isLogin()) {
                    serviceCode = "didLogin";
                } else if (TextUtils.equals(LoginStateManager.getInstance().loginStatus, "operator_login_dialog_to_other")) {
                    serviceCode = "fromPopUpView";
                } else {
                    // unknown is returned when every check passed, so none of the listed reasons
                    // applies.
                    serviceCode = "unknown";
                }
            } else {
                serviceCode = "cellularRestricted";
            }
        }

        return "couldOneKeyModule_" + serviceCode;
    }

    public static Map<String, Object> buildOperatorInfo(String loginType) {
        Map<String, Object> map = new HashMap<>();
        // A null or empty login type is stored as an empty string rather than left out.
        map.put("loginType", TextUtils.isEmpty(loginType) ? "" : loginType);
        map.put("hasPhoneNum", !TextUtils.isEmpty(PassportProviders.getSecurityPhone()));
        map.put("hasLoginSwitchConfig", !CollectionUtils.isEmpty(AbTestManager.getInstance().abTestItems));
        map.put("chinaMobileEnable", AbTestManager.getInstance().isFeatureEnabled("china_mobile_onekey_login"));
        map.put("chinaUnicomEnable", AbTestManager.getInstance().isFeatureEnabled("china_unicom_onekey_login"));
        map.put("chinaTelecomEnable", AbTestManager.getInstance().isFeatureEnabled("china_telecom_onekey_login"));
        map.put("supportOperatorLogin", PassportProviders.isOperatorSupported());
        map.put("getPhoneScene",PassportProviders.getOperatorAuthToken());
        // showTime is whole seconds since passport init, truncated by integer division, so 2,999
        // ms gives 2.
        long showTime = (System.currentTimeMillis() - UserCenter.getInstance(AppContextHolder.context).getPassportInitTime()) / 1000;
        map.put("showTime", showTime);
        OperatorProvider operatorProvider = PassportProviders.getOperatorProvider();
        // Without an operator provider, the timeout is reported as 0.
        map.put("beginGetPhoneNumTime", operatorProvider != null ? operatorProvider.getTimeout() : 0L);
        OperatorHook operatorHook = PluginManager.getInstance().operatorHook;
        // phoneOperatorType is present only when a hook is plugged in, so readers of this map must
        // allow for it to be missing.
        if (operatorHook != null) {
            map.put("phoneOperatorType", operatorHook.getOperatorType());
        }
        return map;
    }

    /**
     * True only for login type 6 while the recommend show type is 300, 400 or 500. Example: type 6
     * with show type 200 gives false.
     */
    public static boolean isOperatorRecommendScene(int loginTypeFromLoginPoint) {
        int type = RecommendHelper.getInstance().getRecommendShowType();
        return loginTypeFromLoginPoint == 6 &&
                (type == 300
                        || type == 400
                        || type == 500);
    }
}
