/*
 * Shows the one-tap login screen for a phone carrier: the masked phone number, the carrier's terms
 * with a consent checkbox, a login button, and entry points to other login methods. initVariables
 * runs first and sets the carrier type, storage and helpers, and initViews then builds the UI from
 * them. A click on login, a bottom-sheet option or a checkbox change goes through this fragment.
 * Login goes to OperatorLoginPresenter only when the box is ticked; otherwise the agreement dialog
 * is shown first. The carrier type and phone number are saved in onSaveInstanceState and read back
 * in initVariables, and the checkbox state is kept in CIPStorageCenter between visits.
 */
package com.meituan.passport.onekeylogin.outer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.support.design.widget.f;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.PassportCheckedListener;
import com.meituan.passport.StringRes;
import com.meituan.passport.LinkClickMethod;
import com.meituan.passport.clickaction.ValueHolder;
import com.meituan.passport.dialogs.BottomListDialogFragment;
import com.meituan.passport.dialogs.DialogUtils;
import com.meituan.passport.exception.babel.BabelLogger;
import com.meituan.passport.login.fragment.presenter.LoginPresenterView;
import com.meituan.passport.login.LoginEventSink;
import com.meituan.passport.onekeylogin.OperatorAuthManager;
import com.meituan.passport.login.fragment.presenter.OperatorLoginPresenter;
import com.meituan.passport.onekeylogin.OperatorLoginCenter;
import com.meituan.passport.onekeylogin.moduleinterface.OperatorModuleInterface;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.pojo.KeyValue;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.SpannableHelper;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.utils.PreloginUtils;
import com.meituan.passport.utils.ToastHelper;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.AbTestManager;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.PassportProviders;
import com.meituan.passport.view.OuterMopImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mtscan.android.meituan.com.onekeylogin.R;

public class OuterMobileOperatorFragment extends BasePassportFragment implements LoginPresenterView, View.OnClickListener, BottomListDialogFragment.OptionsProvider {


    public OuterMopImageView operatorImageView;

    public AppCompatCheckBox operatorCheckBox;

    public TextView termAgreeView;

    public AppCompatTextView chinaMobileServiceView;

    public TextView phoneNumberView;

    public TextView changeNumberView;

    public AppCompatTextView loginButton;

    public AppCompatImageView guideGifView;

    /**
     * Carrier code read in initVariables; initViews matches "0", "1" and "2", and onResume parses
     * it as an int. It stays "" when there is neither saved state nor an operator hook.
     */
    public String operatorType = "";

    public CIPStorageCenter storageCenter;

    public OperatorAuthManager operatorHelper;

    public OperatorLoginPresenter operatorPresenter;

    /**
     * Last non-empty number seen, kept across recreation so an empty lookup does not blank the
     * display.
     */
    public String phoneNumber;

    @Override
    public final int getLayoutResId() {
        return R.layout.passport_fragment_operator_outer;
    }

    @Override
    public final void onPhoneNumberObtained(String phoneNumber) {
        // An empty argument keeps the earlier number, for example one restored from saved state,
        // but the view is still redrawn from the stored field.
        if (!TextUtils.isEmpty(phoneNumber)) {
            this.phoneNumber = phoneNumber;
        }
        if (phoneNumberView != null) {
            phoneNumberView.setText(PreloginUtils.formatMaskedPhone(this.phoneNumber));
        }
    }

    @Override
    public final void hideLoading() {
        DialogUtils.hideLoading(getChildFragmentManager());
    }

    @Override
    public final void showLoading() {
        DialogUtils.showLoading(getChildFragmentManager(), R.string.passport_login_loading);
    }

    @Override
    public final void initVariables(Bundle savedInstanceState) {
        // The presenter is created before anything else because onClick, onLoginError and
        // onDestroy all use it.
        operatorPresenter = new OperatorLoginPresenter(this, this);
        if (savedInstanceState != null) {
            // On recreation the saved values win over the hook, so the carrier shown does not
            // change under the user. A missing key gives null, which TextUtils.equals and the
            // parse in onResume both cope with.
            operatorType = savedInstanceState.getString("operatorType");
            phoneNumber = savedInstanceState.getString("phoneNumber");
        } else {
            if (PluginManager.getInstance().operatorHook != null) {
                operatorType = PluginManager.getInstance().operatorHook.getOperatorType();
            }
        }
        PassportLog.logMessage("OuterMobileOperatorFragment.initVaribles", savedInstanceState != null ? "savedInstanceState isn't null" : "savedInstanceState is null", "operatorType is : " + operatorType);
        storageCenter = CIPStorageCenter
                .instance(getContext(), "homepage_passport", 2);
        operatorHelper = OperatorAuthManager.getInstance(AppContextHolder.context);
    }

    @Override
    public final void initViews(View rootView, Bundle savedInstanceState) {
        operatorImageView = rootView.findViewById(R.id.image);
        loginButton = rootView.findViewById(R.id.login);
        operatorCheckBox = rootView.findViewById(R.id.passport_mobile_operator_checkbox);
        View termAgreeViewContainer = rootView.findViewById(R.id.passport_mobile_operator_tip_container);
        // The container that takes clicks on the terms area depends on the tip-view setting. Only
        // one of the two views is wired.
        if (PassportConfig.isTipViewEnabled()) {
            termAgreeViewContainer = rootView.findViewById(R.id.passport_mobile_operator_tip_view);
        }

        termAgreeView = rootView.findViewById(R.id.passport_mobile_operator_tip_term_agree);
        //显示正在试图登陆的手机号
        phoneNumberView = rootView.findViewById(R.id.phone_number);
        loginButton.setOnClickListener(this);

        //换个登陆方式
        changeNumberView = rootView.findViewById(R.id.change_number);
        changeNumberView.setOnClickListener(this);
        //使用其他方式登陆
        chinaMobileServiceView = rootView.findViewById(R.id.passport_chinamobile_service);
        chinaMobileServiceView.setOnClickListener(this);
        // INVISIBLE rather than GONE, so the entry keeps its layout space when hidden.
        if (!f.e(1, 3)) {
            chinaMobileServiceView.setVisibility(View.INVISIBLE);
        }

        //引导蒙层
        guideGifView = rootView.findViewById(R.id.guide_gif);

        // Each known carrier code reports a show event and sets its own terms text. Any other code
        // leaves the layout's default text and reports nothing.
        if (TextUtils.equals(operatorType, "0")) {
            BabelLogger.reportOperatorShow("china_tele");
            termAgreeView.setText(R.string.passport_china_telecom_term_agreed);
        } else if (TextUtils.equals(operatorType, "1")) {
            BabelLogger.reportOperatorShow("china_mobile");
            termAgreeView.setText(R.string.passport_china_mobile_term_agreed);
        } else if (TextUtils.equals(operatorType, "2")) {
            BabelLogger.reportOperatorShow("china_unicom");
            termAgreeView.setText(R.string.passport_china_unicom_term_agreed);
        }
        String operatorName = operatorHelper.getServiceName(operatorType);

        termAgreeView.setOnClickListener(clickListener);

        termAgreeViewContainer.setOnClickListener(clickListener);
        //从存储中恢复勾选状态
        setCheckboxChecked(operatorCheckBox, storageCenter.getBoolean("passport_operator_checkbox", false));
        //监听CheckBox
        operatorCheckBox.setOnCheckedChangeListener(new PassportCheckedListener(this, operatorName));
        // This callback is stored in the inherited agreementListener field for the base class's
        // agreement handling.
        agreementListener = new OuterOperatorAgreementCallback(this);
        LinkClickMethod mLinkMovementMethod = new LinkClickMethod();
        termAgreeView.setMovementMethod(mLinkMovementMethod);
        // The links are set after LinkClickMethod is installed on termAgreeView, so taps on the
        // terms links are handled by that method.
        setupTermLinks(mLinkMovementMethod, operatorName);

        SpannableHelper.applyLinkStyle(termAgreeView);
        //获取手机号码
        onPhoneNumberObtained(OperatorLoginCenter.INSTANCE.getSecurityPhone());
        //设置闪光图
        operatorImageView.loadImage(operatorImageView.imageViewHelper.imageKey);
        // The UI (loading) plugin; a plain one stands in when the host registered none.
        Objects.requireNonNull(PluginManager.getInstance().getLoadingPlugin());

        //Pixel 2 上缩小图片高度
        if (Build.MODEL.equals("Pixel 2")) {
            // Only on the Pixel 2 model string is the image height fixed to 170dp, converted to
            // pixels for the current density.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) operatorImageView.getLayoutParams();
            lp.height = Utils.dp2px(getContext(), 170.0F);
            operatorImageView.setLayoutParams(lp);
        }
        setupLoginButton(loginButton, operatorName);
    }

    @Override
    public final void handleCheckedChanged(String operatorName, boolean isChecked) {
        // The box's state is kept for the next visit (read back in initViews).
        storageCenter.setBoolean("passport_operator_checkbox", isChecked);
        // The report sends "勾选" when the box is ticked and "取消" when it is cleared.
        LoginAnalytics.getInstance().reportCheckboxToggle(getActivity(), isChecked ? "勾选" : "取消", operatorName);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tag "OuterMobileIndexFragment" is passed as it stands. Request code 1 from
        // launchOAuthLogin arrives here.
        PassportProviders.handleOAuthActivityResult(this, "OuterMobileIndexFragment", requestCode, resultCode, data);
    }

    @Override
    public final void showToast(int simMobileSubscribeFailMsgResId) {
        ToastHelper.makeToastFromRes(getActivity(), simMobileSubscribeFailMsgResId).show();
    }

    @Override
    public final void onClick(View view) {
        // Any click on a handled view first dismisses the guide overlay.
        guideGifView.setVisibility(View.GONE);
        if (view == loginButton) {
            BabelLogger.reportClick(operatorHelper.getServiceName(operatorType), "点击");
            LoginAnalytics.getInstance().trackLoginClick(getActivity(), operatorCheckBox.isChecked(), Utils.getOperatorLabel(operatorType));
            //判断是否选中协议
            if (!operatorCheckBox.isChecked()) {
                showAgreementDialog(operatorType, operatorHelper.getServiceName(operatorType), null);
            } else {
                operatorPresenter.execute();
            }
        } else if (view == changeNumberView) {
            // Switching number goes straight to the dynamic-code login destination.
            com.sankuai.meituan.navigation.Navigation.findNavController(loginButton).navigate(LoginEventSink.OuterDynamicAccount.navigationId, null, null);
            BabelLogger.reportOtherClick(operatorHelper.getServiceName(operatorType), "换号");
        } else if (view == chinaMobileServiceView) {
            // The bottom sheet lists other login methods. This fragment implements its
            // OptionsProvider through getItems and getItemClickListener below.
            BottomListDialogFragment fragment = new BottomListDialogFragment();
            fragment.show(getChildFragmentManager(), "");
            BabelLogger.reportOtherClick(operatorHelper.getServiceName(operatorType), "使用其他方式登录");
        }
    }

    @Override
    public final void onLoginError(String phone, int operatorType) {
        // When carrier login fails, the flow falls back to a verification-code request for the
        // same phone and carrier, using the presenter's operator service.
        new OperatorModuleInterface().requestVerifyCode(phone, operatorType, this, operatorPresenter.operatorService);
    }

    public static void launchOAuthLogin(OuterMobileOperatorFragment outerMobileOperatorFragment,
                                        String type, String displayName) {
        Intent intent = PassportProviders.getOAuthIntent(type);
        // A null intent means no provider handles this OAuth type. The user sees an error toast
        // with the display name, for example the WeChat name.
        if (intent == null) {
            ToastHelper.makeToastForView(outerMobileOperatorFragment.getView(), outerMobileOperatorFragment.getResources().getString(StringRes.passport_index_wechat_error, displayName)).show();
        } else {
            // The multi-task marker is copied to the OAuth intent only when the host activity's
            // intent carries a non-empty value.
            if (outerMobileOperatorFragment.getActivity() != null && outerMobileOperatorFragment.getActivity().getIntent() != null
                    && !TextUtils.isEmpty(outerMobileOperatorFragment.getActivity().getIntent().getStringExtra("mmpMultiTaskLogin"))) {
                intent.putExtra("mmpMultiTaskLogin", outerMobileOperatorFragment.getActivity().getIntent().getStringExtra("mmpMultiTaskLogin"));
            }
            // Request code 1; the result returns through onActivityResult, which passes it to
            // PassportProviders.
            outerMobileOperatorFragment.startActivityForResult(intent, 1);
        }
        // This runs in both branches and always reports the box as checked, because callers reach
        // this method only after consent.
        LoginAnalytics.getInstance().trackLoginClick(outerMobileOperatorFragment.getActivity(), true, displayName + "登录");
    }

    @Override
    public final View.OnClickListener getItemClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only tags equal to the WEIXIN or QQ type start an OAuth login; every other tag
                // is read as a LoginEventSink key, such as the OuterDynamicAccount key that
                // getItems adds.
                if (v.getTag() != null && (v.getTag().equals(OAuthItem.WEIXIN.type) || v.getTag().equals(OAuthItem.QQ.type))) {
                    OAuthItem item = OAuthItem.from(v.getTag().toString());
                    // A tag that OAuthItem.from cannot map ends the click with no report and no
                    // navigation.
                    if (item == null) {
                        return;
                    }
                    BabelLogger.reportClick(item.type, "点击");
                    if (!operatorCheckBox.isChecked()) {
                        // Without consent the dialog gets the tag and the OAuth type so that login
                        // can continue after the user agrees. The click is reported as unchecked.
                        showAgreementDialog(operatorType, String.valueOf(v.getTag()), item.type);
                        LoginAnalytics.getInstance().trackLoginClick(getActivity(), false, item.name + "登录");
                    } else {
                        launchOAuthLogin(OuterMobileOperatorFragment.this, item.type, item.name);
                    }
                } else {
                    // Non-OAuth tags, such as the dynamic-code entry, navigate to the
                    // LoginEventSink destination for that key and are reported as the
                    // verification/password login type.
                    com.sankuai.meituan.navigation.Navigation.findNavController(chinaMobileServiceView).navigate(LoginEventSink.from((String) v.getTag()).navigationId, null, null);
                    BabelLogger.reportLoginType(OAuthItem.VERIFICATION_PASSWORD.type);
                }
            }
        };
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in initVariables.
        outState.putString("operatorType", operatorType);
        outState.putString("phoneNumber", phoneNumber);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The presenter is null only if initVariables never ran.
        if (operatorPresenter != null) {
            operatorPresenter.destroy();
        }
    }

    @Override
    public final void onResume() {
        // The page-show event is reported before super.onResume.
        BabelLogger.reportPageShow(1);
        super.onResume();
        int type = 0;
        try {
            // Example: "1" gives type 1, while "" or null throws, is logged, and leaves type 0.
            // The analytics call below always runs with that value.
            type = Integer.parseInt(operatorType);
            PassportLog.logMessage("OuterMobileOperatorFragment.onResume", "type is : ", String.valueOf(type));
        } catch (Exception e) {
            PassportLog.logMessage("OuterMobileOperatorFragment.onResume", "exception", "");
        }
        LoginAnalytics.getInstance().trackPageShow(getActivity(), 1, type);
        PassportLog.logMessage("OuterMobileOperatorFragment.onResume", "operatorType is : ", String.valueOf(type));

        // termTextEnabled is an inherited flag. When it is set, the current terms text is
        // reformatted for the carrier on every resume.
        if (termTextEnabled) {
            if (termAgreeView != null && termAgreeView.getText() != null) {
                termAgreeView.setText(Utils.formatTermText(getContext(), termAgreeView.getText().toString(), operatorType));
            }
        }

        FragmentActivity activity = getActivity();
        // The login source and channel are reported only when the host is LoginActivity.
        if (activity instanceof LoginActivity) {
            LoginActivity loginActivity = (LoginActivity) activity;
            BabelLogger.reportLoginSource(loginActivity.loginSource, loginActivity.loginChannel);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The guide overlay is hidden on stop.
        guideGifView.setVisibility(View.GONE);
    }

    @Override
    public final List<KeyValue> getItems() {
        List<KeyValue> keyValues = new ArrayList<>();
        // The SMS-code option is always listed and always first, so the list is never empty.
        keyValues.add(new KeyValue(LoginEventSink.OuterDynamicAccount.key, new ValueHolder<>("手机验证码登录")));

        // WeChat, and QQ below, are each added only when an OAuth provider exists, the app is
        // available and its A/B flag is on. With everything enabled the list has three entries:
        // SMS, WeChat, QQ.
        if (PassportProviders.getOAuthProvider() != null && Utils.isWeixinAvailable() && AbTestManager.getInstance().isEnabled("wechat_login")) {
            keyValues.add(new KeyValue(OAuthItem.WEIXIN.type, new ValueHolder<>("微信登录")));
        }

        if (PassportProviders.getOAuthProvider() != null && Utils.isQQAvailable() && AbTestManager.getInstance().isEnabled("qq_login")) {
            keyValues.add(new KeyValue(OAuthItem.QQ.type, new ValueHolder<>("QQ登录")));
        }
        return keyValues;
    }
}
