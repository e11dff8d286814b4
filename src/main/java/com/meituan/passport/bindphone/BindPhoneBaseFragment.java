/*
 * Base for the phone-binding fragments. It reads the phone number, country code, ticket, login
 * type and page from the arguments, creates the shared DeviceParams request, and owns the three
 * callbacks the bind requests report to. Those callbacks keep this fragment and write into its
 * public fields (errorText, verificationView, sessionManager, token, request), so a subclass must
 * assign these before a request can return. It also shows two dialogs: the privacy-agreement
 * dialog, which reports its display and both button clicks, and the bind-success dialog.
 */
package com.meituan.passport.bindphone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.IdRes;
import com.meituan.passport.LayoutRes;
import com.meituan.passport.StringRes2;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.BindPhoneLoginParams;
import com.meituan.passport.pojo.request.DeviceParams;
import com.meituan.passport.service.BaseService;
import com.meituan.passport.utils.CountdownTimer;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.VerificationFrameView;

import java.util.HashMap;

public abstract class BindPhoneBaseFragment extends BasePassportFragment {

    /** Reports that the hint (the masked number the code went to) is shown on this page. */
    public final void reportExposure(TextView view, String loginType, String extra) {
        // The page key is currentPage followed by extra; a null currentPage becomes the text
        // "null" in that concatenation.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            LoginBiReporter.reportUserKeyMsgShow(loginType, currentPage + extra);
        }
    }

    public static final int DEFAULT_CODE = 0;
    public VerificationFrameView verificationView;
    /**
     * Argument keys read by initVariables.
     */
    public static final String INTENT_PHONE_NUMBER = "arg_phone_number";
    public static final String INTENT_COUNTRY_CODE = "arg_country_code";
    public static final String INTENT_TICKET = "arg_ticket";
    /**
     * Passed to sessionManager.markSent by BindSuccessCallback when the bind succeeds.
     */
    public String token;
    /**
     * BindErrorCallback makes this visible and sets its text, so it must not be null once a
     * request can fail.
     */
    public TextView errorText;
    public BaseService<DeviceParams, User> loginService;
    public DeviceParams request;
    public String phoneNumber;
    public String countryCode;
    public String loginType;
    public String currentPage;
    public String ticket;
    /**
     * Each callback keeps this fragment and reads its fields only when the request returns, so
     * creating them with the fragment is enough.
     */
    public BindSuccessCallback bindSuccessCallback = new BindSuccessCallback(this);
    public BindErrorCallback bindErrorCallback = new BindErrorCallback(this);
    public BindResultCallback resultCallback = new BindResultCallback(this);
    /**
     * BindSuccessCallback calls markSent on this with token, so it has to be set before a bind can
     * succeed.
     */
    public CountdownTimer sessionManager;
    /** Set on the operator page: the privacy dialog then names the operator. */
    public boolean operatorEnabled;
    /** The request of the bind, filled as the user enters the number and the code. */
    public BindPhoneLoginParams loginParams = new BindPhoneLoginParams();

    /**
     * Maps the login type to the display name used in the subtitle and in analytics. Only "weixin"
     * and "tencent" get a name; null, empty and any other value give an empty string.
     */
    public static String getLoginTypeName(String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        switch (type) {
            case "weixin":
                return "微信";
            case "tencent":
                return "QQ";
            default:
                return "";
        }
    }

    @Override
    public final void showPrivacyDialog(String providerType, String content, View.OnClickListener clickListener) {
        // Provider types "0", "1" and "2" each select their own terms string. Any other value,
        // null included, keeps the default, which is the same string as "1".
        int privacyResId = StringRes2.passport_bind_phone_china_mobile_term_agreed;
        if (TextUtils.equals(providerType, "0")) {
            privacyResId = StringRes2.passport_bind_phone_china_telecom_term_agreed;
        } else if (TextUtils.equals(providerType, "1")) {
            privacyResId = StringRes2.passport_bind_phone_china_mobile_term_agreed;
        } else if (TextUtils.equals(providerType, "2")) {
            privacyResId = StringRes2.passport_bind_phone_china_unicom_term_agreed;
        }

        int resId = LayoutRes.passport_fragment_privacy_agreement_dialog;
        String onClickText = getString(StringRes2.passport_agree_login);
        String cancelText = getString(StringRes2.passport_reject_login);
        ConfirmDialog.Builder builder = ConfirmDialog.Builder.newBuilder();
        builder.messageRes = privacyResId;
        builder.negativeText = cancelText;
        // The reject button only reports the click; it never calls clickListener.
        builder.negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginAnalytics.getInstance().reportPrivacyClick(getContext(), getLoginTypeName(loginType), "不同意");
            }
        };
        builder.positiveText = onClickText;
        builder.privacyStyle = true;
        builder.layoutId = resId;
        builder.pageInfo = LoginBiReporter.getFragmentPageName(providerType, BindPhoneBaseFragment.this);
        // Without operatorEnabled the dialog gets no operator type and shows none.
        if (operatorEnabled) {
            builder.operatorType = providerType;
            builder.showOperatorType = true;
        }
        builder.title = getString(StringRes2.passport_privacy_dialog_title);
        builder.style = 4;
        builder.positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginAnalytics.getInstance().reportPrivacyClick(getContext(), getLoginTypeName(loginType), "同意并登录");
                if (null != clickListener) {
                    clickListener.onClick(v);
                }
                // Reported with 1 after agreeing; the dialog's display is reported with 0 at the
                // end of this method.
                LoginBiReporter.reportPrivacyDialog(loginType, 1, true);
            }
        };

        ConfirmDialog dialog = builder.build();
        // Not cancelable, so the back key and outside taps don't close it; the user has to press
        // one of the two buttons.
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), "privacyDialog");
        LoginAnalytics analytics = LoginAnalytics.getInstance();
        Context context = getContext();
        String loginTypeName = getLoginTypeName(loginType);
        HashMap<String, Object> map = new HashMap<>();
        map.put("login_type", loginTypeName);
        map.put("operator_type", analytics.getOperatorType());
        StatisticsReporter.reportView(context, "b_group_yj3i905p_mv", "c_group_aug4qpbz", map);
        LoginBiReporter.reportPrivacyDialog(loginType, 0, true);
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        // Without arguments every field below stays null, but request is still created. A missing
        // key gives "" for the three numbered keys, and an exception while reading gives null.
        // loginType and currentPage have no default, so a missing key leaves them null.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            try {
                phoneNumber = arguments == null ? null : arguments.getString(INTENT_PHONE_NUMBER, "");
            } catch (Exception e) {
                phoneNumber = null;
            }
            try {
                countryCode = arguments == null ? null : arguments.getString(INTENT_COUNTRY_CODE, "");
            } catch (Exception e) {
                countryCode = null;
            }
            try {
                ticket = arguments == null ? null : arguments.getString(INTENT_TICKET, "");
            } catch (Exception e) {
                ticket = null;
            }
            loginType = arguments.getString("loginType");
            currentPage = arguments.getString("currentPage");
        }
        // Always created, because BindSuccessCallback reads the "confirm" param from it.
        request = new DeviceParams();
    }

    public final void showBindSuccessDialog(Activity activity, String message) {
        // Nothing is shown for a finishing activity or an empty message, and the activity is not
        // finished here in that case either.
        if (activity.isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringRes2.passport_bindmobile_tip);
        builder.setMessage(message);
        // The positive button runs FinishActivityListener with this activity.
        builder.setPositiveButton(StringRes2.passport_bind_success, new FinishActivityListener(activity));
        builder.show();
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // The subtitle view may be absent from the layout. When present, the login type's display
        // name is formatted into the template, e.g. "tencent" gives "QQ", and an unknown type
        // gives "".
        TextView subtitle = view.findViewById(IdRes.passport_bind_phone_subtitle_real);
        if (subtitle != null) {
            subtitle.setText(String.format(Utils.getString(StringRes2.passport_bind_phone_subtitle), getLoginTypeName(loginType)));
        }
    }
}
