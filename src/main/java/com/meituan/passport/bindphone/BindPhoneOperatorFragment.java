/*
 * Shows the one-tap bind screen for the device's own number: it fills in the masked phone, the
 * carrier-specific tip and terms text, and gates the bind button on the agreement checkbox. When
 * the box is checked, startOperatorLogin registers a GetMobileCallback with the operator provider;
 * when it is not, the agreement dialog is shown instead. The other-number link sends the user to
 * the dynamic-code bind page through openDynamicBind, passing the same ticket, login type and
 * page. The static helpers take the fragment as a parameter and read its fields; reportBindResult
 * reads operatorType, which only handleViewCreated fills in.
 */
package com.meituan.passport.bindphone;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.DrawableIds;
import com.meituan.passport.IdRes;
import com.meituan.passport.LayoutRes;
import com.meituan.passport.LinkClickMethod;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.StringRes2;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.clickaction.ClickActionListener;
import com.meituan.passport.interfaces.OperatorProvider;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.utils.AccountArgs;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.PassportProviders;
import com.meituan.passport.utils.PreloginUtils;
import com.meituan.passport.utils.SpannableHelper;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.utils.YodaSafeHornUtils;
import com.meituan.passport.view.PassportButton;

import java.util.HashMap;

/**
 * Builds on BindPhoneBaseFragment, whose inherited loginType, ticket, currentPage, clickListener,
 * agreementListener and term and checkbox helpers are used throughout.
 */
public class BindPhoneOperatorFragment extends BindPhoneBaseFragment {

    /**
     * Terms line; it gets a LinkClickMethod so its link spans respond to taps, and it also carries
     * the shared agreement click listener.
     */
    public TextView termText;
    /**
     * Carrier service tip, set from operatorType; it keeps the inflated layout text when the type
     * is not "0", "1" or "2".
     */
    public TextView serviceText;
    /**
     * Either the centered tips view or the regular tips container, chosen by
     * PassportConfig.isCenterTipsEnabled().
     */
    public View tipsContainer;

    /**
     * Agreement checkbox; while it is unchecked, the bind button shows the agreement dialog rather
     * than starting the operator login.
     */
    public AppCompatCheckBox operatorCheckBox;
    /**
     * Privacy tip whose width is matched to the regular tips container once layout has run.
     */
    public View privacyTipsView;

    /**
     * Raw carrier code from the plugin's operator hook; mapOperatorType turns it into the label
     * key that the dialogs and term helpers receive.
     */
    public String operatorType;

    /**
     * Static, so it applies to every instance: when true, each view creation pre-checks the
     * agreement box.
     */
    public static boolean autoCheckOperator;

    /**
     * Passes the ticket, loginType and currentPage to the dynamic-code bind page in a bundle, then
     * reports the click with the readable login type name and the analytics operator type.
     */
    public static void openDynamicBind(BindPhoneOperatorFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        AccountArgs args = new AccountArgs();
        args.ticket = fragment.ticket;
        Bundle bundle = args.toBundle();
        bundle.putString("loginType", fragment.loginType);
        bundle.putString("currentPage", fragment.currentPage);
        Utils.navigateTo(activity, BindPhoneType.BindDynamic.tag, bundle);

        LoginAnalytics analytics = LoginAnalytics.getInstance();
        Context context = fragment.getContext();
        String loginTypeName = BindPhoneBaseFragment.getLoginTypeName(fragment.loginType);
        HashMap<String, Object> map = new HashMap<>();
        map.put("login_type", loginTypeName);
        map.put("operator_type", analytics.getOperatorType());
        StatisticsReporter.reportClick(context, "", "", map);
    }

    /**
     * Does nothing without an activity or with an empty hint. The dialog is not cancelable, so
     * back and outside taps do not close it; confirm goes to ProtocolDismissClickListener and
     * cancel to ProtocolClickListener, each given its own button text. A view event is reported
     * after the dialog is shown.
     */
    public static void showOtherPhoneDialog(BindPhoneOperatorFragment fragment, FragmentActivity activity, String hint) {
        if (activity == null || TextUtils.isEmpty(hint)) {
            return;
        }

        final int layoutId = LayoutRes.passport_fragment_privacy_agreement_dialog;
        final String cancelText = Utils.getString(StringRes2.passport_reopen_cancel);
        final String confirmText = Utils.getString(StringRes2.passport_bind_phone_error_dialog_agree_btn);

        ConfirmDialog.Builder builder = ConfirmDialog.Builder.newBuilder();
        builder.message = hint;
        builder.positiveText = confirmText;
        builder.negativeText = cancelText;
        builder.positiveListener = new ProtocolDismissClickListener(fragment, confirmText);
        builder.negativeListener = new ProtocolClickListener(fragment, cancelText);
        builder.style = 2;
        builder.layoutId = layoutId;
        builder.fullScreen = true;
        ConfirmDialog dialog = builder.build();
        dialog.setCancelable(false);

        dialog.show(activity.getSupportFragmentManager(), "bindOtherPhoneDialog");

        LoginAnalytics analytics = LoginAnalytics.getInstance();
        Context context = fragment.getContext();
        String loginTypeName = BindPhoneBaseFragment.getLoginTypeName(fragment.loginType);
        HashMap<String, Object> map = new HashMap<>();
        map.put("login_type", loginTypeName);
        map.put("operator_type", analytics.getOperatorType());
        StatisticsReporter.reportModelViewWithParams(context, "", "", map);
    }

    /**
     * Reports a bind click with 1, where the unchecked-agreement path reports 0, and clears the
     * host activity's pending-dialog flag. The start time goes into a GetMobileCallback registered
     * with the operator provider; with no provider, no callback is registered and nothing more
     * happens here.
     */
    public static void startOperatorLogin(BindPhoneOperatorFragment fragment) {
        LoginAnalytics.getInstance()
                .reportBindClick(fragment.getContext(), BindPhoneBaseFragment.getLoginTypeName(
                        fragment.loginType), 1);

        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof BindPhoneActivity) {
            ((BindPhoneActivity) activity).chinaMobileDialogPending = false;
        }

        final Long startTime = System.currentTimeMillis();
        final GetMobileCallback callback = new GetMobileCallback(fragment, startTime);
        final OperatorProvider provider = PassportProviders.getOperatorProvider();
        if (provider != null) {
            provider.setUmcCallback(callback);
        }
    }

    /**
     * Sends the time elapsed since startTime, the result as 1 or 0, operatorType and a success or
     * fail status text; for example, a startTime 1500 ms ago with result false gives time 1500,
     * result 0 and the fail text.
     */
    public static void reportBindResult(BindPhoneOperatorFragment fragment, boolean result, long startTime) {
        final HashMap<String, Object> map = new HashMap<>();
        final long duration = System.currentTimeMillis() - startTime;
        map.put("time", duration);
        map.put("result", result ? 1 : 0);
        map.put("operator_type", fragment.operatorType);
        if (result) {
            map.put("status", Utils.getString(StringRes2.passport_return_success));
            StatisticsReporter.reportModelViewWithParams(fragment, "", "", map);
        } else {
            map.put("status", Utils.getString(StringRes2.passport_return_fail));
            StatisticsReporter.reportModelViewWithParams(fragment, "", "", map);
        }
    }

    /**
     * Copies the exception's code, message and type into the report map; err is dereferenced, so
     * it cannot be null.
     */
    public static void reportUnbindedMobileError(BindPhoneOperatorFragment fragment, ApiException err) {
        HashMap info = new HashMap<>();
        info.put("code", err.code);
        info.put("message", err.getMessage());
        info.put("type", err.type);

        ExceptionReporter.report("third_login_unbinded_get_mobile", "third_login_unbinded_get_mobile_other", "", info);
    }

    /**
     * Resets the static BindPhoneActivity.bindPhoneState to empty, but only when the fragment is
     * hosted by BindPhoneActivity.
     */
    @Override
    public final void handleCreate(Bundle savedInstanceState) {
        super.handleCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof BindPhoneActivity) {
            BindPhoneActivity.bindPhoneState = "";
        }
    }

    /**
     * Looks up the views, resolves operatorType, wires the bind and other-number actions, fills
     * the carrier texts and agreement links, and finally reports exposure of the phone text.
     * operatorType is set before any listener is attached, so the click handlers always see it.
     */
    @Override
    public final void handleViewCreated(View view, Bundle savedInstanceState) {
        super.handleViewCreated(view, savedInstanceState);

        serviceText = view.findViewById(IdRes.passport_bind_phone_chinamobile_service);
        TextView phoneText = view.findViewById(IdRes.user_phone_text);
        termText = view.findViewById(IdRes.passport_bind_operator_tip_term_agree);
        operatorCheckBox = view.findViewById(IdRes.passport_bind_operator_checkbox);
        privacyTipsView = view.findViewById(IdRes.passport_bind_privacy_tips);

        // Read again on each view creation; the later static reports use this value.
        operatorType = PluginManager.getInstance().operatorHook.getOperatorType();
        // The security phone from PassportProviders is shown in masked form.
        phoneText.setText(PreloginUtils.formatMaskedPhone(PassportProviders.getSecurityPhone()));

        PassportButton bindButton = view.findViewById(IdRes.bind_phone_operator_btn);
        bindButton.setClickAction(new ClickActionListener() {
            @Override
            public final void onClick(View view) {
                LoginBiReporter.reportOAuthBindPhoneBtn(loginType, "", "本机号码一键绑定");

                // A missing checkbox counts as agreed; only a present, unchecked box diverts to
                // the agreement dialog, which receives both the raw code and the mapped label.
                if (operatorCheckBox != null && !operatorCheckBox.isChecked()) {
                    // 协议没有勾选好
                    showAgreementDialog(operatorType, mapOperatorType(operatorType), null);
                    LoginAnalytics.getInstance()
                            .reportBindClick(getContext(), BindPhoneBaseFragment.getLoginTypeName(loginType), 0);
                } else {
                    startOperatorLogin(BindPhoneOperatorFragment.this);
                }
            }
        });

        TextView otherBindTypeText = view.findViewById(IdRes.other_bind_phone_type);
        otherBindTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                openDynamicBind(BindPhoneOperatorFragment.this);

                LoginBiReporter.reportOAuthBindPhoneBtn(loginType, "", "绑定其他手机号");
            }
        });

        // The recommend icon goes at the end of the other-bind text only when the display type is
        // 1 and a context is available.
        final int displayType = YodaSafeHornUtils.getDisplayType();
        if (displayType == 1) {
            final Context context = getContext();
            if (context != null) {
                otherBindTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(context, DrawableIds.passport_recommend_other_login_ic),
                        null);
            }
        }

        // Each known code picks its own tip and terms strings; any other code leaves both texts as
        // inflated.
        if (TextUtils.equals(operatorType, "0")) {
            serviceText.setText(StringRes2.passport_china_telecom_login_tip);
            termText.setText(StringRes2.passport_bind_phone_china_telecom_term_agreed);
        } else if (TextUtils.equals(operatorType, "1")) {
            serviceText.setText(StringRes2.passport_china_mobile_login_tip);
            termText.setText(StringRes2.passport_bind_phone_china_mobile_term_agreed);
        } else if (TextUtils.equals(operatorType, "2")) {
            serviceText.setText(StringRes2.passport_unicom_login_tip);
            termText.setText(StringRes2.passport_bind_phone_china_unicom_term_agreed);
        }

        // The width sync below always uses this regular container, even when tipsContainer is the
        // centered view.
        final View container = view.findViewById(IdRes.passport_bind_operator_tips_container);
        tipsContainer = PassportConfig.isCenterTipsEnabled() ?
                view.findViewById(IdRes.passport_bind_operator_center_tips) : container;

        // 隐私提示与协议区域同宽
        container.post(new Runnable() {
            @Override
            public final void run() {
                // Runs from a posted Runnable so it happens after layout; read any earlier,
                // getWidth() would still be 0 and the privacy tip would get zero width.
                final int width = container.getWidth();
                final ViewGroup.LayoutParams layoutParams = privacyTipsView.getLayoutParams();
                layoutParams.width = width;
                privacyTipsView.setLayoutParams(layoutParams);
            }
        });

        // One clickListener serves the tips area, the terms text and the checkbox, so a tap on any
        // of them goes through the same agreement handler.
        tipsContainer.setOnClickListener(clickListener);
        termText.setOnClickListener(clickListener);
        operatorCheckBox.setOnClickListener(clickListener);

        // Assigned before the term links and the checkbox are set up below.
        agreementListener = new OperatorAgreementListener(this);
        LinkClickMethod linkClickMethod = new LinkClickMethod();
        // Without a movement method, link spans in a TextView do not receive taps.
        termText.setMovementMethod(linkClickMethod);

        // Both helpers get the mapped label rather than the raw code.
        setupTermLinks(linkClickMethod, mapOperatorType(operatorType));
        setupCheckbox(operatorCheckBox, mapOperatorType(operatorType));

        // Styles the link spans after the term text and its links are in place.
        SpannableHelper.applyLinkStyle(termText);

        if (autoCheckOperator) {
            setCheckboxChecked(operatorCheckBox, true);
        }

        reportExposure(phoneText, loginType, "");
    }

    @Override
    public final int getLayoutId() {
        return LayoutRes.passport_fragment_bindphone_operator;
    }

    @Override
    public final void onResume() {
        super.onResume();

        LoginAnalytics.getInstance()
                .reportPageView(BindPhoneBaseFragment.getLoginTypeName(loginType), "");
    }

    /**
     * Null maps to "-999", the three known codes map to their label keys, and anything else, such
     * as "3" or "", maps to the empty string.
     */
    public final String mapOperatorType(String operatorType) {
        if (operatorType == null) {
            return "-999";
        }

        switch (operatorType) {
            case "1":
                return "china_mobile";
            case "2":
                return "china_unicom";
            case "0":
                return "china_tele";
            default:
                return "";
        }
    }
}
