/*
 * Handles a successful bind reply by recording the returned user as logged in, marking the
 * session, setting the activity result and then either finishing the activity or showing a tip,
 * based on the request's confirm parameter.
 */
package com.meituan.passport.bindphone;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.singleton.SingletonHolder;
import com.meituan.passport.ErrorReporter;
import com.meituan.passport.StringRes;
import com.meituan.passport.UserCenter;
import com.meituan.passport.clickaction.ValueHolder;
import com.meituan.passport.converter.SuccessListener;
import com.meituan.passport.exception.skyeyemonitor.module.SkyeyeModule;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.SessionUtils;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

public final class UnbindSuccessCallback implements SuccessListener {
    private final BaseBindPhoneFragment owner;

    public UnbindSuccessCallback(BaseBindPhoneFragment bindPhoneFragment) {
        this.owner = bindPhoneFragment;
    }

    @Override
    public final void onSuccess(Object data) {
        User user = (User) data;
        Activity activity = owner.getActivity();
        // A detached fragment has no activity, and then the reply is ignored entirely, including
        // the SMS release.
        if (activity != null) {
            owner.smsHelper.release(owner.pendingCode);
            int loginSource = 600;
            // The login source is 600 only for "weixin"; any other type, including null, gives
            // 700.
            if (!TextUtils.equals(owner.loginType, "weixin")) {
                loginSource = 700;
            }
            UserCenter.getInstance(SingletonHolder.sApplication).loginSuccess(user, loginSource);
            Skyeye.bsc("biz_passport", SkyeyeModule.getModuleName(owner.loginType), "oauth_login_unbinded_success", null);
            SessionUtils.setLoginFlag(true);
            // The result is set before the finish or the tip dialog, so the caller receives
            // RESULT_OK either way.
            activity.setResult(Activity.RESULT_OK);
            int confirmType = 0;
            ValueHolder<String> type = owner.bindRequest.getParam("confirm");
            if (type != null) {
                String typeValue = type.getValue();
                if (!TextUtils.isEmpty(typeValue)) {
                    // A non-numeric value such as "abc" is reported and leaves confirmType at 0,
                    // which falls through to finishing the activity.
                    try {
                        confirmType = Integer.parseInt(typeValue);
                    } catch (Exception e) {
                        ErrorReporter.report();
                    }
                }
            }
            // Values 1 and 2 show their tip instead of finishing; a missing, empty or other
            // confirm value finishes the activity at once.
            switch (confirmType) {
                case 1:
                    owner.showBindTip(activity, Utils.getString(StringRes.passport_bind_confirm_type_1_tip));
                    break;
                case 2:
                    owner.showBindTip(activity, Utils.getString(StringRes.passport_bind_confirm_type_2_tip));
                    break;
                default:
                    activity.finish();
                    break;
            }
        }
    }
}
