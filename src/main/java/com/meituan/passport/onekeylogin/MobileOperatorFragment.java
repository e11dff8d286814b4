/*
 * Shows the carrier one-key login page: the masked local phone number, a login button, a
 * change-number link and an agreement checkbox whose texts depend on operatorType ("0" telecom,
 * "1" mobile, "2" unicom). initVariables must run before initViews, because it restores
 * operatorType, phoneNumber and the image resource from saved state (or takes the type from the
 * plugin hook), and it creates the presenter and serviceConfig that the views and clicks use.
 * Pressing login runs the presenter only once the checkbox is ticked; otherwise an agreement
 * dialog appears, and its listener resumes either the one-key login or an OAuth login. The
 * fragment also acts as the presenter's view for loading, toasts and the error fallback.
 */
package com.meituan.passport.onekeylogin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.LinkClickMethod;
import com.meituan.passport.MessageListener;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.dialogs.DialogUtils;
import com.meituan.passport.exception.babel.BabelLogger;
import com.meituan.passport.login.LoginFragmentCallback;
import com.meituan.passport.login.fragment.presenter.LoginPresenterView;
import com.meituan.passport.login.fragment.presenter.OperatorLoginPresenter;
import com.meituan.passport.plugins.BitmapTarget;
import com.meituan.passport.login.LoginEventSink;
import com.meituan.passport.onekeylogin.moduleinterface.OperatorModuleInterface;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.sso.SsoHelper;
import com.meituan.passport.utils.PassportProviders;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.OauthHelper;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.PreloginUtils;
import com.meituan.passport.utils.SpannableHelper;
import com.meituan.passport.utils.ToastHelper;
import com.meituan.passport.utils.Utils;
import com.squareup.picasso.SizeReadyCallback;

import java.util.HashMap;

import mtscan.android.meituan.com.onekeylogin.R;

public class MobileOperatorFragment extends BasePassportFragment implements View.OnClickListener, LoginPresenterView, LoginFragmentCallback {
    public int imageDrawableResId;
    /**
     * Carrier code as a string. It starts empty and becomes null when restored from a bundle
     * without that key, and in either case none of the per-carrier branches match.
     */
    public String operatorType="";
    public OperatorLoginPresenter presenter;
    public AppCompatCheckBox operatorCheckBox;
    public OperatorAuthManager serviceConfig;
    /**
     * Last non-empty number received; it is kept across recreation through the saved state.
     */
    public String phoneNumber;
    public View tipsView;
    public View privacyTipsView;
    public TextView loginButton;
    public TextView changeNumberButton;
    public TextView termAgreeText;
    public TextView serviceText;
    public TextView phoneNumberText;
    public ImageView avatarImage;

    /**
     * Receives the avatar bitmap from the plugin image loader. As an inner class it writes
     * straight into the fragment's avatarImage, which is checked for null because the view may be
     * gone by the time loading ends.
     */
    public final class AvatarTarget extends BitmapTarget {

        @Override
        public final void onBitmapLoaded(Bitmap bitmap) {
            if (avatarImage != null) {
                avatarImage.setImageBitmap(bitmap);
            }
        }

        @Override
        public final void onLoadFailed() {
            if (avatarImage != null) {
                // A failed load shows the same default logo that is used when no avatar is
                // requested.
                avatarImage.setImageResource(R.drawable.yum_logo);
            }
        }

        @Override
        public final void onSizeRequest(SizeReadyCallback sizeReadyCallback) {
            // Both sides are 74dp converted to pixels for the current density, for example 222
            // pixels at a density of 3.
            sizeReadyCallback.b(Utils.dp2px(getContext(), 74.0f), Utils.dp2px(getContext(), 74.0f));
        }
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        // Restored values take priority. Without saved state and without an operator hook,
        // operatorType stays "" and imageDrawableResId stays 0.
        if (savedInstanceState != null) {
            imageDrawableResId = savedInstanceState.getInt("imageDrawableResId");
            operatorType = savedInstanceState.getString("operatorType");
            phoneNumber = savedInstanceState.getString("phoneNumber");
        } else {
            if (PluginManager.getInstance().operatorHook != null) {
                imageDrawableResId = OAuthItem.PASSWORD_FREE.telephoneRes;
                operatorType = PluginManager.getInstance().operatorHook.getOperatorType();
            }
        }

        PassportLog.logMessage("MobileOperatorFragment.initVaribles", savedInstanceState != null ? "savedInstanceState isn't null" : "savedInstanceState is null", "operatorType is : " + operatorType);

        // Created on every call, so the presenter exists before initViews wires the login button
        // to it.
        presenter = new OperatorLoginPresenter(this, this);

        serviceConfig = OperatorAuthManager.getInstance(AppContextHolder.context);
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // The same operator_type map is attached to all three view reports below.
        HashMap<String, Object> labInfo = new HashMap<>();
        labInfo.put("operator_type", operatorType);
        StatisticsReporter.reportView(this, "b_uqf59186", "c_gdkxlx2v", labInfo);

        initOtherLoginService(view);
        // Which tips container receives clicks depends on the centred-tips setting; the other
        // container gets no listener here.
        tipsView = view.findViewById(PassportConfig.isOperatorTipsCentered() ? R.id.passport_operator_center_tips : R.id.passport_operator_tips_container);
        operatorCheckBox = (AppCompatCheckBox) view.findViewById(R.id.passport_mobile_operator_checkbox);
        privacyTipsView = view.findViewById(R.id.passport_account_privacy_tips);
        termAgreeText = (TextView) view.findViewById(R.id.passport_mobile_operator_tip_term_agree);
        serviceText = (TextView) view.findViewById(R.id.passport_chinamobile_service);
        tipsView.setOnClickListener(clickListener);
        termAgreeText.setOnClickListener(clickListener);
        operatorCheckBox.setOnClickListener(clickListener);
        // The agreement listener is built only after the checkbox has been looked up, since its
        // handlers tick and read operatorCheckBox.
        initAgreementListener();

        avatarImage = (ImageView) view.findViewById(R.id.image);
        phoneNumberText = (TextView) view.findViewById(R.id.phone_number);

        loginButton = (TextView) view.findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        StatisticsReporter.reportView(this, "b_kpxy14rd", "c_lfb1eao8", labInfo);

        changeNumberButton = (TextView) view.findViewById(R.id.change_number);
        changeNumberButton.setOnClickListener(this);
        StatisticsReporter.reportView(this, "b_group_nyuhpvw8_mv", "c_lfb1eao8", labInfo);

        // Without a matching carrier code the layout's default texts stay and no carrier is
        // logged.
        if(TextUtils.equals(operatorType, "0")) {
            BabelLogger.logOperator("china_tele");
            serviceText.setText(R.string.passport_china_telecom_login_tip);
            termAgreeText.setText(R.string.passport_china_telecom_term_agreed);
        } else if(TextUtils.equals(operatorType, "1")) {
            BabelLogger.logOperator("china_mobile");
            serviceText.setText(R.string.passport_china_mobile_login_tip);
            termAgreeText.setText(R.string.passport_china_mobile_term_agreed);
        } else if(TextUtils.equals(operatorType, "2")) {
            BabelLogger.logOperator("china_unicom");
            serviceText.setText(R.string.passport_unicom_login_tip);
            termAgreeText.setText(R.string.passport_china_unicom_term_agreed);
        }

        String serviceName = serviceConfig.getServiceName(operatorType);

        // The link handler is installed on the agreement text that was just chosen, and only then
        // are the links set up.
        LinkClickMethod movementHandler = new LinkClickMethod();
        termAgreeText.setMovementMethod(movementHandler);
        SpannableHelper.applyLinkStyle(termAgreeText);
        setupTermLinks(movementHandler, serviceName);
        setupCheckbox(operatorCheckBox, serviceName);

        // Fills in the masked number from the number the login centre already holds; if that is
        // empty, the restored phoneNumber is shown instead.
        onPhoneNumberObtained(OperatorLoginCenter.INSTANCE.getSecurityPhone());
        setupLoginButton(loginButton, serviceName);
        setupPhoneNumberText(phoneNumberText, serviceName, LoginAnalytics.getInstance().getOperatorReportInfo(serviceName));
    }

    public void initOtherLoginService(View view) {
        android.support.design.widget.f.b(1, this, "china_mobile", this);
    }

    public void showAgreementPrompt() {
        LoginAnalytics.getInstance().reportTermAgreement(getActivity(), false, Utils.getOperatorTag(operatorType));
        showAgreementDialog(operatorType, serviceConfig.getServiceName(operatorType), null);
    }

    /**
     * Runs the presenter, then records the agreement as accepted together with two click reports.
     * It is reached only with the box ticked or missing, or after the agreement listener has
     * ticked it.
     */
    public final void loginAndRecord() {
        presenter.execute();
        LoginAnalytics.getInstance().reportTermAgreement(getActivity(), true, Utils.getOperatorTag(operatorType));
        StatisticsReporter.reportClick(this, "b_978tvyjh", "c_gdkxlx2v");
        HashMap<String, Object> labInfo = new HashMap<>();
        labInfo.put("operator_type", operatorType);
        StatisticsReporter.reportModelClickWithParams(this, "b_7036d6g6", "c_lfb1eao8", labInfo);
    }

    @Override
    public final boolean checkAgreement(String oAuthResponse) {
        // A missing or ticked checkbox counts as agreed. Otherwise the agreement dialog is shown
        // with oAuthResponse, and false is returned so the caller does not proceed.
        if (operatorCheckBox == null || operatorCheckBox.isChecked()) {
            return true;
        }
        String operatorName = serviceConfig.getServiceName(operatorType);
        showAgreementDialog(operatorType, operatorName, oAuthResponse);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == 1) {
            // Request code 1 carries an OAuth result and goes to the provider handler under the
            // "china_mobile" source; other codes go to the base fragment.
            PassportProviders.handleOAuthActivityResult(this, "china_mobile", requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onClick(View v) {
        HashMap<String, Object> labInfo = new HashMap<>();
        if (v == loginButton) {

            BabelLogger.logLoginClick(serviceConfig.getServiceName(operatorType), "点击");

            // A null checkbox counts as agreed, so login proceeds at once.
            if (operatorCheckBox != null && !operatorCheckBox.isChecked()) {
                showAgreementPrompt();
            } else {
                loginAndRecord();
            }
        } else if (v == changeNumberButton) {

            // Opens the dynamic account login so a different number can be used.
            Utils.navigateTo(getActivity(), LoginEventSink.DynamicAccount.navigationId, null);

            labInfo.put("operator_type", operatorType);
            StatisticsReporter.reportModelClickWithParams(this, "b_group_nyuhpvw8_mc", "c_lfb1eao8", labInfo);
            BabelLogger.logChangeNumberClick(serviceConfig.getServiceName(operatorType), "换号");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Guarded against a presenter that was never created.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onResume() {
        BabelLogger.logPageEnter(1);
        super.onResume();

        // A null or non-numeric operatorType is reported as 0. For example, "2" reports 2, while
        // "" makes parseInt throw and leaves 0.
        int type = 0;
        try {
            type = Integer.parseInt(operatorType);
        } catch (Exception e) {
            PassportLog.logMessage("MobileOperatorFragment.onResume", "exception", "");
        }
        LoginAnalytics.getInstance().reportPageShow(getActivity(), 1, type);
        PassportLog.logMessage("MobileOperatorFragment.onResume", "operatorType is : ", String.valueOf(type));

        // When term text is enabled, the agreement text is reformatted for the carrier on every
        // resume.
        if (termTextEnabled && termAgreeText != null) {
            if (termAgreeText.getText() != null) {
                termAgreeText.setText(Utils.formatTermText(getContext(), termAgreeText.getText().toString(), operatorType));
            }
        }

        FragmentActivity activity = getActivity();
        // Source and channel are logged only when the host is a LoginActivity.
        if (activity instanceof LoginActivity) {
            LoginActivity mActivity = (LoginActivity) activity;
            BabelLogger.logLoginActivityInfo(mActivity.loginSource, mActivity.loginChannel);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("imageDrawableResId", imageDrawableResId);
        outState.putString("operatorType", operatorType);
        outState.putString("phoneNumber", phoneNumber);
    }

    @Override
    public final void onPhoneNumberObtained(String phoneNumber) {
        // An empty number never overwrites the one already held, so a restored number survives a
        // later empty callback.
        if (!TextUtils.isEmpty(phoneNumber)) {
            this.phoneNumber = phoneNumber;
        }
        if (phoneNumberText != null) {
            phoneNumberText.setText(PreloginUtils.formatMaskedPhone(this.phoneNumber));
        }
        if (SsoHelper.getSharedPreferenceHelper(getContext()) != null) {
            PassportLog.logMessage("SSOSharePrefrenceHelper.getUserAvatarUrl", "get user avatar url: ", null);
        }
        // No avatar URL is available, so the default logo is shown
        if (!TextUtils.isEmpty(null)) {
            PluginManager.getInstance().getImageLoader().loadImage(null, new AvatarTarget());
        } else if (avatarImage != null) {
            avatarImage.setImageResource(R.drawable.yum_logo);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.passport_fragment_operator;
    }

    /*
     * 协议监听
     */
    public void initAgreementListener() {
        // onMessage ticks the box first. Non-empty data is parsed into an OAuth item and that
        // OAuth login is started, and nothing starts if parsing yields null. Empty data continues
        // the one-key login.
        agreementListener = new MessageListener() {
            @Override
            public void onMessage(@NonNull String data) {
                setCheckboxChecked(operatorCheckBox, true);
                if (!TextUtils.isEmpty(data)) {
                    OAuthItem item = OAuthItem.from(data);
                    if (item != null) {
                        OauthHelper.startOauthLogin(MobileOperatorFragment.this, item.type, item.name);
                    }
                } else {
                    loginAndRecord();
                }
            }

            @Override
            public void bindView(View mView) {
                // When the view is the checkbox itself, its own click has already flipped the
                // state. Only other views, such as the tip text, flip it here and send an
                // accessibility event, so the reported state is always the new one.
                boolean checked = operatorCheckBox != null && operatorCheckBox.isChecked();
                if (!(mView instanceof CompoundButton)) {
                    setCheckboxChecked(operatorCheckBox, !checked);
                    operatorCheckBox.sendAccessibilityEvent(1);
                    checked = !checked;
                }
                LoginAnalytics.getInstance().reportCheckboxToggle(getActivity(), checked ? "勾选" : "取消", serviceConfig.getServiceName(operatorType));
            }
        };
    }

    @Override
    public final void showLoading() {
        // The loading dialog is hosted by the child fragment manager, which ties it to this
        // fragment.
        DialogUtils.showLoading(getChildFragmentManager(), R.string.passport_login_loading);
    }

    @Override
    public final void hideLoading() {
        DialogUtils.hideLoading(getChildFragmentManager());
    }

    @Override
    public final void showToast(int errMsg) {
        ToastHelper.makeToastFromRes(getActivity(), errMsg).show();
    }

    @Override
    public final void onLoginError(String username, int errorCode) {
        // A failed login is handed to the operator module with the username and error code,
        // together with the presenter's operator service.
        new OperatorModuleInterface().requestVerifyCode(username, errorCode, this, presenter.operatorService);
    }
}
