/*
 * Turns three login error codes into an identity check whose User result resumes the stream. Codes
 * 101159, 101320 and 101285 report the failure, set the recommend flag and show an
 * IdentifyFragment; its userSubject becomes the returned stream, and any other code is re-emitted
 * as an error. The constructors differ only in which login context they capture: phone, country
 * code, tokens, operator, app id, login type, action and callback. showIdentify copies that
 * context, plus data parsed from the exception's JSON payload, into the fragment's arguments. The
 * resumable flag is cleared only by the dynamic-login constructor, and it makes the first two
 * codes end the stream empty instead of showing the fragment.
 */
package com.meituan.passport.handler.resume;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meituan.passport.IdRes;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.PlainMarker;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.IdentifyFragment;
import com.meituan.passport.bindphone.BindPhoneActivity;
import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.SecondaryCheckConfirmData;
import com.meituan.passport.pojo.SecondaryCheckData;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.YodaSafeHornUtils;

import rx.Observable;

public final class IdentifyResumeHandler extends BaseResumeHandler<User> {
    public String mobile;
    public String countryCode;
    public String loginType;
    public ResultCallback callback;
    public String accessToken;
    public String extraToken;
    public String operator;
    public String appId;
    public String action;
    /**
     * Only the dynamic-login constructor sets this to false, and it is checked only for codes
     * 101159 and 101320, never for 101285.
     */
    public boolean resumable = true;

    public IdentifyResumeHandler(FragmentActivity activity, ClickActionValue<Mobile> mobileAction, ResultCallback callback) {
        super(activity);
        // A null action or action value yields empty strings, which showIdentify treats as absent
        // and leaves out of the arguments.
        mobile = mobileAction != null && mobileAction.getValue() != null ? mobileAction.getValue().number : "";
        countryCode = mobileAction != null && mobileAction.getValue() != null ? mobileAction.getValue().countryCode : "";
        this.loginType = "account";
        this.callback = callback;
        action = "login";
    }

    public IdentifyResumeHandler(FragmentActivity activity, String mobile, String countryCode, String loginType, ResultCallback callback, String action) {
        super(activity);
        this.mobile = mobile;
        this.countryCode = countryCode;
        this.loginType = loginType;
        this.callback = callback;
        this.action = action;
    }

    /**
     * extraToken and operator stay null here, yet showIdentify still writes them to the arguments
     * as null strings.
     */
    public IdentifyResumeHandler(FragmentActivity activity, String loginType, String accessToken, String appid_param, ResultCallback callback) {
        super(activity);

        mobile = "";
        countryCode = "";
        this.loginType = loginType;
        this.accessToken = accessToken;
        this.appId = appid_param;
        this.callback = callback;
        action = "login";
    }


    /**
     * 联通快登二次校验
     */
    public IdentifyResumeHandler(FragmentActivity activity, String accessToken, String extraToken, String operator, String appId, ResultCallback listener) {
        super(activity);
        mobile = "";
        countryCode = "";
        loginType = "china_unicom";
        this.accessToken = accessToken;
        this.extraToken = extraToken;
        this.operator = operator;
        this.appId = appId;
        this.callback = listener;
        action = "login";
    }

    /**
     * mobile, countryCode and the token fields stay null; TextUtils.isEmpty treats null like
     * empty, so showIdentify skips mobile and country code.
     */
    public IdentifyResumeHandler(FragmentActivity activity, String loginType, ResultCallback callback, String action) {
        super(activity);
        this.loginType = loginType;
        this.callback = callback;
        this.action = action;
    }

    /**
     * 动态登录
     */
    public IdentifyResumeHandler(FragmentActivity activity, String action) {
        super(activity);
        // Besides disabling the fragment for 101159 and 101320, this leaves callback null, so a
        // fragment shown for 101285 gets a null successListener.
        resumable = false;
        this.action = action;
        loginType = "dynamic";
    }

    @Override
    public Observable<User> resumeOnError(ApiException baseException, FragmentActivity activity) {
        // 101159 and 101320 share one path, while 101285 bypasses both the resumable and the
        // isFinishing checks.
        switch (baseException.code) {
            case 101159:
            case 101320:
                RecommendHelper.getInstance().setRecommendFlag(true);
                reportResumeEvent(baseException, activity);
                // The failure has already been reported and the flag set; the stream then
                // completes with neither a User nor an error.
                if (!resumable) {
                    return Observable.empty();
                } else if (!activity.isFinishing()) {
                    return showIdentify(baseException, activity);
                }
                break;
            case 101285:
                RecommendHelper.getInstance().setRecommendFlag(true);
                reportResumeEvent(baseException, activity);
                return showIdentify(baseException, activity);
            default:
                break;
        }
        return Observable.error(baseException);
    }

    public Observable<User> showIdentify(ApiException baseException, FragmentActivity activity) {
        IdentifyFragment identifyFragment = new IdentifyFragment();
        Bundle args = new Bundle();
        args.putInt("bundle_key_code", baseException.code);
        args.putString("bundle_key_exception_msg", baseException.getMessage());
        SecondaryCheckConfirmData secondaryCheckConfirmData = null;
        SecondaryCheckData secondaryCheckData = null;
        // Only these two codes carry the account profile. Any other code, which from resumeOnError
        // means 101285, passes just the login type, register message and ticket.
        if (baseException.code == 101159 || baseException.code == 101320) {
            if (!TextUtils.isEmpty(baseException.data)) {
                String inputJSon = baseException.data;
                try {
                    secondaryCheckData = new Gson().fromJson(inputJSon, SecondaryCheckData.class);
                } catch (Exception e) {
                    // Malformed or mistyped JSON falls back to an empty data object, so the resume
                    // continues instead of failing.
                    secondaryCheckData = new SecondaryCheckData();
                }
            }
            // Covers both an empty payload and a null from Gson, as for the JSON literal null, so
            // the field reads below never dereference null.
            if (secondaryCheckData == null) {
                secondaryCheckData = new SecondaryCheckData();
            }
            if (!TextUtils.isEmpty(mobile)) {
                args.putString("mobile", mobile);
            }
            if (!TextUtils.isEmpty(countryCode)) {
                args.putString("bundle_key_country_code", countryCode);
            }
            args.putString("bundle_key_avatar", secondaryCheckData.avatar);
            args.putString("bundle_key_username", secondaryCheckData.userName);
            args.putString("bundle_key_login_type", loginType);
            args.putString("bundle_key_user_ticket", secondaryCheckData.userTicket);
            args.putString("bundle_key_accessToken", accessToken);
            args.putString("bundle_key_extra_token", extraToken);
            args.putString("bundle_key_operator", operator);
            args.putString("bundle_key_appid_param", appId);
            args.putString("bundle_key_action", action);
            args.putBoolean("bundle_key_is_system_username", secondaryCheckData.systemUsername);
            args.putString("bundle_key_mask_mobile", secondaryCheckData.maskMobile);
            args.putString("bundle_key_real_name", secondaryCheckData.realName);
            args.putString("bundle_key_reg_time", secondaryCheckData.regTime);
        } else {
            if (!TextUtils.isEmpty(baseException.data)) {
                String inputJSon = baseException.data;
                try {
                    // Here the text is first parsed to a JsonElement and then mapped; a failure at
                    // either step lands in the same catch.
                    JsonParser parser = new JsonParser();
                    JsonElement jsonElement = parser.parse(inputJSon);
                    secondaryCheckConfirmData = new Gson().fromJson(jsonElement, SecondaryCheckConfirmData.class);

                } catch (Exception e) {
                    secondaryCheckConfirmData = new SecondaryCheckConfirmData();
                }
            }
            if (secondaryCheckConfirmData == null) {
                secondaryCheckConfirmData = new SecondaryCheckConfirmData();
            }
            args.putString("bundle_key_login_type", loginType);
            args.putString("secondaryRegisterMessage", secondaryCheckConfirmData.secondaryRegisterMessage);
            args.putString("bundle_key_user_ticket", secondaryCheckConfirmData.userTicket);
        }
        // The hit is reported for every code reaching this method, before the fragment is
        // attached.
        LoginBiReporter.reportSecondhandPhoneNum(loginType, "命中", baseException.code);
        identifyFragment.setArguments(args);
        // The fragment hands its success straight to the caller's callback, which is null for the
        // dynamic-login constructor.
        identifyFragment.successListener = callback;
        // The fragment is added with no container when the display type is 3 in any activity other
        // than BindPhoneActivity, or in any activity that is neither LoginActivity nor
        // BindPhoneActivity. Any BindPhoneActivity, or a LoginActivity with another display type,
        // places it in fragment_container_identify, which that activity's view hierarchy must
        // contain.
        if ((YodaSafeHornUtils.getDisplayType() == 3 || !(activity instanceof LoginActivity)) && !(activity instanceof BindPhoneActivity)) {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(identifyFragment, "identify")
                    .commit();
        } else {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(IdRes.fragment_container_identify, identifyFragment, "identify")
                    .commit();
        }

        // Returned while the commit is still pending; asObservable hides the subject, so the
        // caller can only listen and cannot push users into it.
        return identifyFragment.userSubject.asObservable();
    }

    /**
     * The login result is always reported as 1 whatever the code, with action as the scene. The
     * failure event is skipped for activities that implement PlainMarker.
     */
    public void reportResumeEvent(ApiException baseException, FragmentActivity activity) {
        LoginAnalytics.getInstance().reportErrorCode(activity, baseException.code, loginType, action);
        LoginAnalytics.getInstance().reportLoginResult(activity, loginType, action, 1);
        if (!(activity instanceof PlainMarker)) {
            LoginAnalytics.getInstance().reportLoginFailure(activity, loginType, action, baseException.code);
        }
    }
}
