/*
 * Holds the process-wide state of recommended-account login: whether the mode is on, whether login
 * is allowed in it, the recommended account bean and a cached show type. shouldShowRecommendLogin
 * gates entry through a chain of checks and turns the mode on when all of them pass.
 * getRecommendShowType then derives the login flow to show, once, from the bean's phone number and
 * creation type. jumpToNormalLogin and the error helpers leave the mode and send a LoginActivity
 * to a normal login page on the UI thread.
 */
package com.meituan.passport;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.exception.babel.BabelConstants;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.exception.skyeyemonitor.module.RecommendLoginMonitor;
import com.meituan.passport.login.LoginStateManager;
import com.meituan.passport.login.LoginTypes;
import com.meituan.passport.plugins.OperatorHook;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.utils.AbTestManager;
import com.meituan.passport.utils.CollectionUtils;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.PassportProviders;
import com.meituan.passport.utils.ToastHelper;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.utils.YodaSafeHornUtils;

import java.util.AbstractCollection;
import java.util.Map;

public final class RecommendHelper {
    public static volatile RecommendHelper instance;
    /**
     * -999 marks a show type not yet computed; getRecommendShowType fills it once, and nothing in
     * this class resets it, even when the mode is turned off.
     */
    public int showType = -999;
    public volatile boolean recommendMode = false;
    public volatile boolean recommendFlag = false;

    public RecommendBean recommendBean;

    private RecommendHelper() {
    }

    public static RecommendHelper getInstance() {
        if (instance == null) {
            synchronized (RecommendHelper.class) {
                if (instance == null) {
                    instance = new RecommendHelper();
                }
            }
        }
        return instance;
    }

    public final String getAppType() {
        return TextUtils.equals(AppContextHolder.context.getPackageName(), "com.sankuai.meituan") ? "1" : "0";
    }

    public final int getRecommendShowType() {
        // Outside the mode the cache is left alone and -999 is returned; inside, a cached value is
        // reused, so a bean set after the first call does not change the result.
        if (this.recommendMode) {
            if (this.showType == -999) {
                this.showType = resolveShowType(this.recommendBean);
            }
            PassportLog.logMessage("RecommendHelperSingleTon.getRecommendShowType",
                    new StringBuilder("recommendShowType = ").append(this.showType).toString(), "");
            return this.showType;
        }
        PassportLog.logMessage("RecommendHelperSingleTon.getRecommendShowType", "recommendShowType = API_TYPE_UNKNOWN", "");
        return -999;
    }

    public final String getTicket() {
        RecommendBean recommendBean;
        // Never returns null: no mode, no bean or an empty ticket all give an empty string.
        if (!this.recommendMode || (recommendBean = this.recommendBean) == null) {
            return "";
        }
        return !TextUtils.isEmpty(recommendBean.ticket) ? recommendBean.ticket : "";
    }

    public final boolean isLoginAllowed() {
        if (!this.recommendMode) {
            return true;
        }
        return this.recommendFlag;
    }

    public final boolean hasMultipleRecommendUsers() {
        PassportConfig.isMultiAccountEnabled();
        if (!this.recommendMode) {
            return false;
        }
        RecommendUserManager manager = RecommendUserManager.getInstance();
        // Reads the collection under the manager's lock; more than one user is required, so a
        // single recommended account gives false.
        synchronized (manager) {
            AbstractCollection<?> users = manager.recommendUsers;
            return users != null && users.size() > 1;
        }
    }

    public final boolean isRecommendMode() {
        PassportLog.logMessage("RecommendHelperSingleTon.isRecommendMode",
                new StringBuilder("isRecommendMode = ").append(this.recommendMode).toString(), "");
        return this.recommendMode;
    }

    public final void jumpToNormalLogin(FragmentActivity activity) {
        int recommendShowType;
        // Monitoring reports are sent only when BabelConstants.get(1) is non-empty, and only then
        // is the sms/voice marker cleared.
        if (!TextUtils.isEmpty(BabelConstants.get(1))) {
            Map<String, Object> params = RecommendLoginMonitor.buildRecommendLoginParams(false);
            ExceptionReporter.report("recommend_login", "recommend_login_failed_normal_login_page", "错误处理中降级到起始页", params);
            LoginBiReporter.sendEvent("biz_passport_recommend_login", params, 0.0, params);
            RecommendLoginMonitor.setSmsVoiceLogin(false);
        }
        int recommendShowType2 = getRecommendShowType();
        // Types 300, 400 and 500 come from the operator branch of resolveShowType; with those, or
        // without operator support, the fallback is login type 2, otherwise 3. For example, an
        // unsupported operator with type 100 still gives 2.
        if (!PassportProviders.isOperatorSupported() || recommendShowType2 == 400 || recommendShowType2 == 300 || recommendShowType2 == 500) {
            recommendShowType = 2;
        } else {
            recommendShowType = 3;
        }
        PassportLog.logMessage("RecommendHelperSingleTon.jumpToNormalLogin",
                new StringBuilder("loginType = ").append(LoginTypes.loginTypeConstant(recommendShowType)).toString(),
                "");
        final int loginType = recommendShowType;
        // The mode is cleared and the jump made only for a LoginActivity; for any other activity
        // nothing changes.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (activity instanceof LoginActivity) {
                    RecommendHelper.this.setRecommendMode(false);
                    ((LoginActivity) activity).jumpToLogin(loginType);
                }
            }
        });
    }

    public final void setRecommendFlag(boolean flag) {
        // Ignored outside the mode, so the flag cannot be set before shouldShowRecommendLogin
        // turns the mode on.
        if (this.recommendMode) {
            this.recommendFlag = flag;
        }
    }

    public final void setRecommendMode(boolean mode) {
        this.recommendMode = mode;
        PassportLog.logMessage("RecommendHelperSingleTon.setRecommendMode",
                new StringBuilder("setRecommendMode = ").append(this.recommendMode).toString(), "");
    }

    public final boolean shouldOpenRecommendLogin(boolean multi) {
        PassportConfig.getInstance();
        // The result is true only when the package name matches the fixed value; multi does not
        // change it.
        boolean isMeituan = AppContextHolder.context != null
                && TextUtils.equals(AppContextHolder.context.getPackageName(), "com.sankuai.meituan");
        if (multi) {
            PassportConfig.isMultiAccountEnabled();
        }
        PassportLog.logMessage("shouldOpenRecommendLogin", "isMeituan=" + isMeituan + ",Horn=" + true, ",isMulti=" + multi);
        return isMeituan;
    }

    public final boolean shouldShowRecommendLogin(RecommendBean recommendBean, boolean multi) {
        // Checks run in order, and the first that fails logs its reason and returns false: already
        // logged in, operator dialog sent elsewhere, non-zero display type, package check, no
        // recommended users, then the login-method switches.
        if (UserCenter.getInstance(AppContextHolder.context).isLogin()) {
            PassportLog.logMessage("RecommendHelperSingleTon.shouldShowRecommendLogin", "isLogin", "");
            return false;
        } else if (TextUtils.equals(LoginStateManager.getInstance().loginStatus, "operator_login_dialog_to_other")) {
            PassportLog.logMessage("RecommendHelperSingleTon.shouldShowRecommendLogin", "operator dialog other", "");
            return false;
        } else if (YodaSafeHornUtils.getDisplayType() != 0) {
            PassportLog.logMessage("RecommendHelperSingleTon.shouldShowRecommendLogin", "not normal", "");
            return false;
        } else {
            PluginManager.getInstance();
            if (!shouldOpenRecommendLogin(multi)) {
                PassportLog.logMessage("RecommendHelperSingleTon.shouldShowRecommendLogin", "ab or horn not allow", "");
                return false;
            } else if (CollectionUtils.isEmpty(RecommendUserManager.getInstance().getRecommendUserList())) {
                PassportLog.logMessage("RecommendHelperSingleTon.shouldShowRecommendLogin", "recommendBeanList empty", "");
                return false;
            } else {
                boolean allowed;
                // With sms_login off nothing is shown whatever the creation type; creation types
                // not listed below need no further switch.
                if (!AbTestManager.getInstance().isEnabled("sms_login")) {
                    allowed = false;
                } else {
                    // Each account creation type must have its login method switched on
                    int i = recommendBean.createUserApiType;
                    if (i == 100) {
                        allowed = AbTestManager.getInstance().isEnabled("pwd_login");
                    } else if (i == 300) {
                        allowed = AbTestManager.getInstance().isEnabled("china_mobile_onekey_login");
                    } else if (i == 400) {
                        allowed = AbTestManager.getInstance().isEnabled("china_telecom_onekey_login");
                    } else if (i == 500) {
                        allowed = AbTestManager.getInstance().isEnabled("china_unicom_onekey_login");
                    } else if (i == 600) {
                        allowed = AbTestManager.getInstance().isEnabled("wechat_login");
                    } else if (i == 700) {
                        allowed = AbTestManager.getInstance().isEnabled("qq_login");
                    } else {
                        allowed = true;
                    }
                }
                if (!allowed) {
                    PassportLog.logMessage("RecommendHelperSingleTon.shouldShowRecommendLogin", "not allow", "");
                    return false;
                }
                // Turning the mode on is a side effect of a positive answer, so this call changes
                // later results of isRecommendMode, getTicket and isLoginAllowed.
                setRecommendMode(true);
                return true;
            }
        }
    }

    /**
     * A phone number matching the operator's masked number yields the operator code; otherwise the
     * bean's creation type is used when its app is available, falling back to 200.
     */
    public final int resolveShowType(RecommendBean recommendBean) {
        if (recommendBean == null) {
            return -999;
        }
        String phoneNum = recommendBean.phoneNum;
        String securityPhone = PassportProviders.getSecurityPhone();
        boolean equal = false;
        // Masked numbers match when length, first three and last four digits agree
        if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(securityPhone)) {
            int length = phoneNum.length();
            int length1 = securityPhone.length();
            // For example, 138****1234 and 13800001234 both have 11 characters, prefix 138 and
            // suffix 1234, so they match; 138****123 differs in length and does not.
            if (length >= 7 && length1 >= 7 && length == length1
                    && TextUtils.equals(phoneNum.substring(0, 3), securityPhone.substring(0, 3))
                    && TextUtils.equals(phoneNum.substring(length - 4, length), securityPhone.substring(length1 - 4, length1))) {
                PassportLog.logMessage("RecommendHelperSingleTon.isPhoneEqual", "true", "");
                equal = true;
            }
        }
        int i = 200;
        if (equal) {
            // Operator types "0", "1" and "2" map to 400, 300 and 500; no hook, or any other type,
            // gives 200.
            OperatorHook operatorHook = PluginManager.getInstance().operatorHook;
            if (operatorHook == null) {
                return 200;
            }
            if (TextUtils.equals(operatorHook.getOperatorType(), "0")) {
                return 400;
            }
            if (TextUtils.equals(operatorHook.getOperatorType(), "1")) {
                return 300;
            }
            return TextUtils.equals(operatorHook.getOperatorType(), "2") ? 500 : 200;
        }
        // Without a phone match, 100 is returned as is, 600 and 700 only when
        // Utils.isWeChatAvailable or Utils.isQQAvailable reports true, and every other creation
        // type gives 200.
        int i2 = recommendBean.createUserApiType;
        if (i2 == 100) {
            return 100;
        }
        if (i2 != 600) {
            return (i2 == 700 && Utils.isQQAvailable()) ? 700 : 200;
        }
        if (Utils.isWeChatAvailable()) {
            i = 600;
        }
        return i;
    }

    public final void showErrorFallback(FragmentActivity activity) {
        showErrorAndJump(activity, Utils.getString(StringRes2.passport_recommend_login_other_login_methods_while_server_error));
    }

    public final void showErrorAndJump(FragmentActivity activity, String message) {
        // The toast and the jump run in one UI-thread task, so the toast is shown before
        // jumpToNormalLogin starts.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                ToastHelper.makeToast(activity, message).show();
                RecommendHelper.this.jumpToNormalLogin(activity);
            }
        });
    }
}
