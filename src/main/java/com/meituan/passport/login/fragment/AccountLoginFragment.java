package com.meituan.passport.login.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.ServiceLocator;
import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.login.LoginEventSink;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.PasswordLoginParams;
import com.meituan.passport.service.BaseLoginService;
import com.meituan.passport.service.ServiceType;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.InputMobileView;
import com.meituan.passport.view.PassportButton;
import com.meituan.passport.view.PassportEditText;

/**
 * The account and password login page: the mobile number, the password, the agreement box and
 * the login button. The login goes through the passport password service.
 */
public class AccountLoginFragment extends BasePassportFragment {
    public InputMobileView mobileInputView;
    public PassportEditText accountEditText;
    public PassportEditText passwordEditText;
    public CheckBox agreementCheckBox;
    public PassportButton loginButton;
    public TextView errorTipView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Utils.dp2px(inflater.getContext(), 24);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(inflater.getContext());
        title.setText("账号密码登录");
        root.addView(title);
        mobileInputView = new InputMobileView(inflater.getContext());
        accountEditText = new PassportEditText(inflater.getContext());
        root.addView(mobileInputView);
        passwordEditText = new PassportEditText(inflater.getContext());
        passwordEditText.setHint("请输入密码");
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(passwordEditText);
        agreementCheckBox = new CheckBox(inflater.getContext());
        agreementCheckBox.setText("我已阅读并同意用户协议和隐私政策");
        root.addView(agreementCheckBox);
        loginButton = new PassportButton(inflater.getContext());
        loginButton.setText("登录");
        loginButton.setClickAction(new AccountPasswordLoginClickAction(this));
        root.addView(loginButton);
        errorTipView = new TextView(inflater.getContext());
        root.addView(errorTipView);
        Button switchButton = new Button(inflater.getContext());
        switchButton.setText("验证码登录");
        switchButton.setOnClickListener(v -> jumpToDynamicLogin());
        root.addView(switchButton);
        Bundle args = getArguments();
        if (args != null && !TextUtils.isEmpty(args.getString("phoneNumber"))) {
            mobileInputView.setCountryCodeAndPhone(args.getString("countryCode", "86"), args.getString("phoneNumber"));
        }
        return root;
    }

    /** Shows the error under the inputs; an empty text hides it. */
    public void updateErrorTip(String tip) {
        errorTipView.setText(tip);
        errorTipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
    }

    /** The agreement is not accepted yet: says so. */
    public void promptAgreement() {
        updateErrorTip("请先阅读并同意用户协议和隐私政策");
    }

    /** Logs in with the number and password entered. */
    public void startLogin() {
        Mobile mobile = mobileInputView.getParam();
        String password = passwordEditText.getText() == null ? "" : passwordEditText.getText().toString();
        if (TextUtils.isEmpty(mobile.number) || TextUtils.isEmpty(password)) {
            updateErrorTip("请输入手机号和密码");
            return;
        }
        updateErrorTip("");
        PasswordLoginParams params = new PasswordLoginParams();
        params.mobile = new ClickActionValue<>(mobile);
        params.password = new ClickActionValue<>(password);
        BaseLoginService<PasswordLoginParams, User> service =
                ServiceLocator.getInstance().createService(ServiceType.TYPE_ACCOUNT_LOGIN);
        service.setRequest(params);
        service.setFragment(this);
        service.retry();
    }

    /** Opens the SMS code login page instead. */
    public void jumpToDynamicLogin() {
        Utils.navigateTo(getActivity(), LoginEventSink.DynamicAccount.navigationId, getArguments());
    }
}
