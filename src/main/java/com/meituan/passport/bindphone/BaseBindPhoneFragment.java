/*
 * Holds the shared setup for phone-binding screens. It reads the phone, token and login type from
 * the fragment arguments, and fills the subtitle with a label derived from the login type. It also
 * offers a privacy-consent dialog and a bind-result tip. The three callback fields are created
 * with this fragment as owner, so they read its state when a bind request finishes. initVariables
 * must run before those callbacks fire, because it creates bindRequest.
 */
package com.meituan.passport.bindphone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.IdRes;
import com.meituan.passport.LayoutRes;
import com.meituan.passport.StringRes;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.babel.BabelLogger;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.BindRequest;
import com.meituan.passport.service.RequestService;
import com.meituan.passport.utils.AnalyticsUtils;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.SmsHelper;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.VerificationFrameView;

import java.util.HashMap;

public abstract class BaseBindPhoneFragment extends BasePassportFragment {
    public static final int DEFAULT_VALUE = 0;
    public TextView errorText;
    public String loginType;
    public String ticket;
    public VerificationFrameView verificationView;
    public RequestService<BindRequest, User> bindService;
    public String phone;
    public String ticketToken;
    public String currentPage;
    public String pendingCode;
    public SmsHelper smsHelper;
    public BindRequest bindRequest;
    /**
     * Built at field initialization so each callback holds this fragment; UnbindSuccessCallback
     * later reads smsHelper, pendingCode, loginType and bindRequest through it.
     */
    public UnbindSuccessCallback successCallback = new UnbindSuccessCallback(this);
    public BindErrorCallback errorCallback = new BindErrorCallback(this);
    public BindResultCallback resultCallback = new BindResultCallback(this);

    /**
     * Maps a login type to the label shown in the subtitle and sent with analytics; null, empty
     * and unlisted types yield the initial empty label, while "tencent" gets its own label.
     */
    public static String loginTypeLabel(String loginType) {
        String label = "";
        if (TextUtils.isEmpty(loginType)) {
            return label;
        }
        switch (loginType) {
            case "weixin":
                label = "";
                break;
            case "tencent":
                label = "QQ";
                break;
        }
        return label;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // The reader wraps the same bundle; only the arg_ticket key is named here, while
            // loginType and currentPage are read straight from the bundle.
            com.alipay.sdk.m.g.a reader = new com.alipay.sdk.m.g.a(args);
            phone = reader.h();
            ticketToken = reader.d();
            ticket = reader.f("arg_ticket");
            loginType = args.getString("loginType");
            currentPage = args.getString("currentPage");
        }
        // Created even when there are no arguments, so the success callback can read its
        // parameters.
        bindRequest = new BindRequest();
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        TextView title = (TextView) view.findViewById(IdRes.passport_bind_phone_subtitle_real);
        if (title != null) {
            // The subtitle resource is used as a format string with the login-type label as its
            // only argument; a layout without the title view is skipped.
            title.setText(String.format(Utils.getString(StringRes.passport_bind_phone_subtitle), loginTypeLabel(loginType)));
        }
    }

    @Override
    public final void showPrivacyDialog(String operatorType, String packageName, final View.OnClickListener listener) {
        // The agreement text follows the operator code: "0" and "2" pick their own resources, and
        // any other value, including null, keeps the default.
        int termRes = StringRes.passport_bind_phone_china_mobile_term_agreed;
        if (TextUtils.equals(operatorType, "0")) {
            termRes = StringRes.passport_bind_phone_china_telecom_term_agreed;
        } else if (TextUtils.equals(operatorType, "2")) {
            termRes = StringRes.passport_bind_phone_china_unicom_term_agreed;
        }
        int layoutRes = LayoutRes.passport_fragment_privacy_agreement_dialog;
        String agreedText = getString(StringRes.passport_agree_login);
        String rejectText = getString(StringRes.passport_reject_login);
        ConfirmDialog.Builder builder = ConfirmDialog.Builder.newBuilder();
        builder.messageRes = termRes;
        builder.negativeText = rejectText;
        // Declining only records an analytics click; the caller's listener is not called.
        builder.negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginAnalytics.getInstance().trackPrivacyClick(
                        getContext(), loginTypeLabel(loginType), "");
            }
        };
        builder.positiveText = agreedText;
        builder.cancelable = true;
        builder.layoutId = layoutRes;
        builder.babelInfo = BabelLogger.createInfo(operatorType, this);
        // showOperator comes from the base fragment and decides whether the operator type is
        // passed on to the dialog.
        if (showOperator) {
            builder.operatorType = operatorType;
            builder.showOperatorType = true;
        }
        builder.title = this.getString(StringRes.passport_privacy_dialog_title);
        builder.style = 4;
        // Agreeing records the click, forwards to the caller's listener if one was given, and logs
        // with value 1, against the 0 logged when the dialog is shown.
        builder.positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginAnalytics.getInstance().trackPrivacyClick(
                        getContext(), loginTypeLabel(loginType), "");
                if (listener != null) {
                    listener.onClick(v);
                }
                BabelLogger.logClick(loginType, 1, true);
            }
        };
        ConfirmDialog dialog = builder.build();
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), "privacyDialog");
        // After the dialog is shown, a view event is tracked with the login label and the operator
        // type taken from the analytics singleton.
        LoginAnalytics tracker = LoginAnalytics.getInstance();
        Context context = getContext();
        String label = loginTypeLabel(loginType);
        HashMap<String, Object> params = new HashMap<>();
        params.put("login_type", label);
        params.put("operator_type", tracker.getOperatorType());
        AnalyticsUtils.trackView(context, "", "", params);
        BabelLogger.logClick(loginType, 0, true);
    }

    /**
     * Nothing is shown when the activity is already finishing or the message is null or empty, and
     * this method then leaves the activity open.
     */
    public final void showBindTip(Activity activity, String msg) {
        if (!activity.isFinishing() && !TextUtils.isEmpty(msg)) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle(StringRes.passport_bindmobile_tip);
            builder.setMessage(msg);
            builder.setPositiveButton(StringRes.passport_bind_success, new FinishActivityListener(activity));
            builder.show();
        }
    }
}
