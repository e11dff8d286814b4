/*
 * Runnable that reports why an externally launched page did not show one-key login. run picks a
 * reason with the same decision-tree shape as OperatorStatusHelper and passes chinamobile_outer_
 * plus that reason as the category. It copies the caller's extraParams, adds the switch,
 * phone-number and timing values, and makes one ExceptionReporter call. All device state is read
 * when run executes, not when the task is built.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.UserCenter;
import com.meituan.passport.interfaces.OperatorProvider;
import com.meituan.passport.plugins.OperatorHook;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.utils.AbTestManager;
import com.meituan.passport.utils.CollectionUtils;
import com.meituan.passport.utils.PassportProviders;
import com.meituan.passport.utils.PreloginUtils;

import java.util.HashMap;
import java.util.Map;

public final class OuterOperatorShowReporter implements Runnable {
    /**
     * Extra fields from the caller. May be null; run copies it before adding keys, so this map is
     * left unchanged.
     */
    public final Map extraParams;

    @Override
    public void run() {
        // 判断当前状态, 获得上报的 eventName
        final OperatorHook operatorHook = PluginManager.getInstance().operatorHook;
        boolean noCarrier = PassportProviders.getOperatorStatus() == -1000;
        String serviceCode;
        if (operatorHook == null) {
            if (!PreloginUtils.hasSimCard(AppContextHolder.context)) {
                serviceCode = "noSIM";
            } else if (!noCarrier) {
                serviceCode = "noCarrier";
            } else {
                serviceCode = "cellularRestricted";
            }
        } else {
            // With a hook and a status other than -1000, the switch is checked first and then the
            // security phone; if both pass, the reason is unknown.
            if (!noCarrier) {
                if (!AbTestManager.getInstance().isOperatorSwitchOn(operatorHook)) {
                   serviceCode = "switch_close";
                } else if (TextUtils.isEmpty(PassportProviders.getSecurityPhone())) {
                    serviceCode = PreloginUtils.getPhoneStateName();
                } else {
                    serviceCode = "unknown";
                }
            } else {
                serviceCode = "cellularRestricted";
            }
        }

        // Example: no hook and no SIM yield the category chinamobile_outer_noSIM.
        String module = "chinamobile_outer_" + serviceCode;
        // Copying keeps the keys added below, and any recommend flag added by ExceptionReporter,
        // out of the caller's map; a null extraParams starts from an empty map.
        Map<String, Object> data = extraParams != null ? new HashMap<String, Object>(extraParams) : new HashMap<String, Object>();

        /** ------------- 这部分是一键登录的开关项 ------------- **/
        data.put("hasPhoneNum", !TextUtils.isEmpty(PassportProviders.getSecurityPhone()));
        // These puts overwrite any keys of the same name that the caller passed in extraParams.
        data.put("hasLoginSwitchConfig", !CollectionUtils.isEmpty(AbTestManager.getInstance().abTestItems));
        data.put("chinaMobileEnable", AbTestManager.getInstance().isFeatureEnabled("china_mobile_onekey_login"));
        data.put("chinaUnicomEnable", AbTestManager.getInstance().isFeatureEnabled("china_unicom_onekey_login"));
        data.put("chinaTelecomEnable", AbTestManager.getInstance().isFeatureEnabled("china_telecom_onekey_login"));
        data.put("supportOperatorLogin", PassportProviders.isOperatorSupported());

        data.put("getPhoneScene",PassportProviders.getOperatorAuthToken());
        // Whole seconds since passport init, truncated by integer division.
        long showTime = (System.currentTimeMillis() - UserCenter.getInstance(AppContextHolder.context).getPassportInitTime()) / 1000;
        data.put("showTime", showTime);
        OperatorProvider operatorProvider = PassportProviders.getOperatorProvider();
        data.put("beginGetPhoneNumTime", operatorProvider != null ? operatorProvider.getTimeout() : 0L);
        // The hook is read again here, and phoneOperatorType is added only when it is non-null.
        OperatorHook hook = PluginManager.getInstance().operatorHook;
        if (hook != null) {
            data.put("phoneOperatorType", hook.getOperatorType());
        }

        ExceptionReporter.report(
                "outer_operator_show",
                module,
                "外投不展示一键登录",
                data
        );
    }

    /**
     * The map is stored as given and is not read until run.
     */
    public OuterOperatorShowReporter(Map extraParams) {
        this.extraParams = extraParams;
    }
}
