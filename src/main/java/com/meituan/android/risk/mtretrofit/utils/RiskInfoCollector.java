/*
 * Gathers identity data for risk parameters from other SDKs in the same app by reflection: a dpid
 * that exists only in one host app, tokens and user ids from two passport services and an
 * epassport service, and the device uuid through UuidManager. When a lookup throws, each getter
 * attaches its error code to a monitor report. It then returns an empty string or null instead of
 * failing. getUuid and getDpid are called from RiskUrlUtils.buildCommonParams.
 */
package com.meituan.android.risk.mtretrofit.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.risk.mtretrofit.bean.User;
import com.meituan.android.risk.mtretrofit.monitor.log.RiskLogger;
import com.meituan.android.risk.mtretrofit.monitor.report.ReportHelper;
import com.meituan.android.risk.mtretrofit.strategy.UuidManager;

public final class RiskInfoCollector {

    public static String getDpid(Context context, int errorCode) {
        // Only the matching host app has a dpid, so elsewhere the lookups are skipped entirely.
        if (!ReflectUtils.isDianpingApp(context)) {
            return "";
        }

        String dpid = "";

        try {
            Object provider = ReflectUtils.invokeStaticMethod("com.dianping.dataservice.mapi.MApiServiceConfig", "getProvider");
            if (provider != null) {
                // invokeObjectMethod returns null on its own failures, so dpid may become null.
                // isEmpty treats that as missing, and the second source is tried.
                dpid = (String) ReflectUtils.invokeObjectMethod("dpid", provider, new Class[]{}, new Object[]{});
            }

            if (TextUtils.isEmpty(dpid)) {
                Object dpidManager = ReflectUtils.invokeStaticMethod("com.dianping.app.DpIdManager", "getInstance");
                if (dpidManager != null) {
                    dpid = (String) ReflectUtils.invokeObjectMethod("getDpid", dpidManager, new Class[]{}, new Object[]{});
                }
            }
        } catch (Exception e) {
            // The reflection helpers already catch their own failures, so this block handles
            // exceptions raised here, such as a result that is not a String.
            ReportHelper.reportError("risk_dpid_fail", errorCode, 0, 100);
            RiskLogger.warn("reflect invokeDpidMethod", "exception = " + e.getMessage());
        }

        return dpid;
    }

    public static User getEpassportUser(Context context, int errorCode) {
        // The context is only checked for presence and is not otherwise used. When both it and the
        // system context are null, no user is built.
        if (context == null && ReflectUtils.getSystemContext() == null) {
            return null;
        }

        User user = null;

        try {
            // Once the context check passes, a User is returned even if every lookup yields null.
            user = new User();

            Object token = ReflectUtils.invokeStaticMethod("com.meituan.epassport.base.EPassportSdkManager", "getToken");
            user.token = (String) token;

            Object account = ReflectUtils.invokeStaticMethod("com.meituan.epassport.base.EPassportSdkManager", "getAccount");
            if (account != null) {
                Object userId = ReflectUtils.invokeObjectMethod("getBizAcctId", account, new Class[]{}, new Object[]{});
                // String.valueOf turns a null id into the text "null".
                user.userId = String.valueOf(userId);
            }
        } catch (Exception e) {
            // Failures here are reported on about one call in a hundred, with sample rate 1. The
            // other getters report every failure at 100.
            if (ReportHelper.shouldSample()) {
                ReportHelper.reportError("risk_ep_account_fail", errorCode, 0, 1);
            }
            RiskLogger.warn("getDPPassportUser", e.getMessage());
        }

        return user;
    }

    public static User getPassportUser(Context context, int errorCode) {
        if (context == null) {
            context = ReflectUtils.getSystemContext();
        }

        if (context == null) {
            return null;
        }

        // The host app reads token() and userIdentifier() from its account service. Other apps
        // fetch the passport user object and read its token and id fields directly.
        if (ReflectUtils.isDianpingApp(context)) {
            User user = null;
            try {
                Object accountObj = ReflectUtils.invokeStaticMethodWithParam("com.dianping.accountservice.impl.DefaultAccountService",
                        new Class[]{Context.class},
                        new Object[]{context});
                // A User is made as soon as the service exists, so its fields may still be null.
                if (accountObj != null) {
                    user = new User();
                    Object token = ReflectUtils.invokeObjectMethod(
                            "token", accountObj, new Class[]{}, new Object[]{});
                    Object userId = ReflectUtils.invokeObjectMethod(
                            "userIdentifier", accountObj, new Class[]{}, new Object[]{});

                    user.token = (String) token;
                    user.userId = (String) userId;
                }
            } catch (Exception e) {
                ReportHelper.reportError("risk_dp_account_fail", errorCode, 0, 100);
                RiskLogger.warn("getDPPassportUser", e.getMessage());
            }

            return user;
        } else {
            User user = null;
            try {
                Object userCenter = ReflectUtils.invokeStaticMethodWithParam(
                        "com.meituan.passport.UserCenter",
                        new Class[]{Context.class},
                        new Object[]{context});
                if (userCenter != null) {
                    Object userObj = ReflectUtils.invokeObjectMethod("getUser", userCenter, new Class[]{}, new Object[]{});
                    if (userObj != null) {
                        user = new User();

                        // getObjectField reads only fields declared on the user object's own
                        // class.
                        Object token = ReflectUtils.getObjectField("token", userObj);
                        Object id = ReflectUtils.getObjectField("id", userObj);

                        user.token = (String) token;
                        user.userId = String.valueOf(id);
                    }
                }
            } catch (Exception e) {
                ReportHelper.reportError("risk_mt_account_fail", errorCode, 0, 100);
                RiskLogger.warn("getMTPassportUser", e.getMessage());
            }

            return user;
        }
    }

    public static String getUuid(Context context, int errorCode) {
        if (context == null) {
            context = ReflectUtils.getSystemContext();
        }

        if (context == null) {
            return "";
        }

        String uuid = "";
        RiskLogger.warn("getUuid", "start");
        try {
            // The synchronous fetch is tried first. Only when it gives null or empty does the
            // cached, listener-updated uuid from getUuid serve as fallback.
            String syncUuid = UuidManager.getInstance().loadSyncUuid(context, errorCode);

            uuid = TextUtils.isEmpty(syncUuid) ? UuidManager.getInstance().getUuid(context) : syncUuid;
        } catch (Exception e) {
            ReportHelper.reportError("risk_uuid_fail", errorCode, 0, 100);
            RiskLogger.warn("getUuid", "error " + e.getMessage());
        } catch (Error e) {
            ReportHelper.reportError("risk_uuid_fail", errorCode, 0, 100);
            RiskLogger.warn("getUuid", "error " + e.getMessage());
        }

        RiskLogger.warn("getUuid", "end");
        return uuid;
    }
}
