/*
 * Reports why the one-key login dialog failed to pop up. Error code -1 gets a category suffix that
 * describes the device and operator state. Codes -2 and -3 get fixed categories for an already
 * logged-in user and a missing cid. Any other code sends nothing. An empty page cid or source type
 * falls back to -999.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.plugins.OperatorHook;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.utils.AbTestManager;
import com.meituan.passport.utils.PassportProviders;
import com.meituan.passport.utils.PreloginUtils;

import java.util.HashMap;
import java.util.Map;

public final class OperatorLoginDialogMonitor {
    /**
     * 上报一键登录弹窗弹出失败原因
     *
     * @param pageCid        页面 cid
     * @param sourceType     来源类型
     * @param errorCode      弹窗失败的错误码
     * @param errorMsg       弹窗失败的错误信息
     */
    public static void reportPopFailure(String pageCid, String sourceType, int errorCode, String errorMsg) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("pageCid", TextUtils.isEmpty(pageCid) ? "-999" : pageCid);
        data.put("sourceType", TextUtils.isEmpty(sourceType) ? "-999" : sourceType);

        Map<String, Object> mapError = new HashMap<String, Object>();
        mapError.put("code", errorCode);
        mapError.put("message", errorMsg);

        data.put("error", mapError);
        // The suffix comes from a decision tree. Without an operator hook it depends on SIM
        // presence and then the operator status. With a hook it depends on the operator status,
        // then the A/B switch for that hook, then the phone state name from PreloginUtils.
        // OperatorStatusHelper and OuterOperatorShowReporter use a tree of the same shape.
        // Example: with a hook, a status other than -1000 and the switch off, the category is
        // pop_operator_login_dialog_failed_switchClose.
        if (errorCode == -1) {
            OperatorHook operatorHook = PluginManager.getInstance().operatorHook;
            boolean noCarrier = PassportProviders.getOperatorStatus() == -1000;
            String modelName;
            if (operatorHook == null) {
                // The SIM check comes first, so a device without a SIM is reported as noSIM
                // whatever the operator status.
                if (!PreloginUtils.hasSimCard(AppContextHolder.context)) {
                    modelName = "noSIM";
                } else if (!noCarrier) {
                    modelName = "noCarrier";
                } else {
                    modelName = "cellularRestricted";
                }
            } else {
                if (!noCarrier) {
                    if (!AbTestManager.getInstance().isOperatorSwitchOn(operatorHook)) {
                        modelName = "switchClose";
                    } else {
                       modelName=PreloginUtils.getPhoneStateName();
                    }
                }else {
                    modelName = "cellularRestricted";
                }
            }
            ExceptionReporter.report("pop_operator_login_dialog",
                    "pop_operator_login_dialog_failed_" + modelName, "局部登录弹窗弹出失败_预取号为空", data);
        } else if (errorCode == -2) {
            ExceptionReporter.report("pop_operator_login_dialog",
                    "pop_operator_login_dialog_failed_user_logined",
                    "局部登录弹窗弹出失败_已登录", data);
        } else if (errorCode == -3) {
            ExceptionReporter.report("pop_operator_login_dialog",
                    "pop_operator_login_dialog_failed_no_page_cid",
                    "局部登录弹窗弹出失败_无cid", data);
        }
    }
}
