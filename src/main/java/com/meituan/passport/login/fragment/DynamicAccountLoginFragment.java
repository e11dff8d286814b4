package com.meituan.passport.login.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.ServiceLocator;
import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.login.LoginEventSink;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.request.DeviceParams;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.pojo.response.SmsVerifyResult;
import com.meituan.passport.service.BaseLoginService;
import com.meituan.passport.service.BaseService;
import com.meituan.passport.service.ServiceType;
import com.meituan.passport.service.SmsLoginService;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportButton;

/**
 * The SMS code login page: the mobile number, a code requested for it, the agreement box and the
 * login button. The code request and the login go through the passport services.
 */
public class DynamicAccountLoginFragment extends BasePassportFragment {
    /** Login mode of a page opened to confirm a verification (32) rather than to log in. */
    public static final int MODE_VERIFY = 32;

    /** Finishes the login screen once a login that started here has succeeded elsewhere. */
    public static final ResultHandler resultHandler = new ResultHandler();

    public Mobile mobileInfo = new Mobile("", "86");
    public int loginMode;
    /** The agreement state the click actions read. */
    public Object param;
    public ProgressController progressController;
    public BaseService loginService;
    public String requestCode;
    /** The agreement must be accepted before a code is asked for. */
    public boolean needAgreementCheck = true;

    public EditText mobileEditText;
    public EditText codeEditText;
    public Button sendCodeButton;
    public PassportButton loginButton;
    public CheckBox agreementCheckBox;
    public TextView errorText;

    /** Hands a login result to the login screen. */
    public static final class ResultHandler {
        public void handleResult(int source, FragmentActivity activity, boolean success) {
            if (success) {
                LoginUtils.finishLoginActivity(activity);
            }
        }
    }

    /** Shows and hides the page's progress bar. */
    public static final class ProgressController {
        public final ProgressBar progressBar;

        public ProgressController(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void show() {
            progressBar.setVisibility(View.VISIBLE);
        }

        public void hide() {
            progressBar.setVisibility(View.GONE);
        }
    }

    /** The retry and error dialogs of this page work on it. */
    public static final class ErrorRetryHandler {
        public final DynamicAccountLoginFragment fragment;

        public ErrorRetryHandler(DynamicAccountLoginFragment fragment) {
            this.fragment = fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Utils.dp2px(inflater.getContext(), 24);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(inflater.getContext());
        title.setText("手机号验证码登录");
        root.addView(title);
        mobileEditText = new EditText(inflater.getContext());
        mobileEditText.setHint("请输入手机号");
        mobileEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(mobileEditText);
        sendCodeButton = new Button(inflater.getContext());
        sendCodeButton.setText("获取验证码");
        sendCodeButton.setOnClickListener(v -> requestSmsCode());
        root.addView(sendCodeButton);
        codeEditText = new EditText(inflater.getContext());
        codeEditText.setHint("请输入验证码");
        codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(codeEditText);
        agreementCheckBox = new CheckBox(inflater.getContext());
        agreementCheckBox.setText("我已阅读并同意用户协议和隐私政策");
        agreementCheckBox.setOnCheckedChangeListener((button, checked) -> param = checked);
        root.addView(agreementCheckBox);
        loginButton = new PassportButton(inflater.getContext());
        loginButton.setText("登录");
        loginButton.setOnClickListener(v -> performLogin());
        root.addView(loginButton);
        errorText = new TextView(inflater.getContext());
        root.addView(errorText);
        ProgressBar progressBar = new ProgressBar(inflater.getContext());
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar);
        progressController = new ProgressController(progressBar);
        Button switchButton = new Button(inflater.getContext());
        switchButton.setText("账号密码登录");
        switchButton.setOnClickListener(v -> handleSwitchClick());
        root.addView(switchButton);
        Bundle args = getArguments();
        if (args != null) {
            loginMode = args.getInt("loginMode", 0);
            String phone = args.getString("phoneNumber", args.getString("phone"));
            if (!TextUtils.isEmpty(phone)) {
                mobileEditText.setText(phone);
            }
        }
        return root;
    }

    private Mobile readMobile() {
        mobileInfo = new Mobile(mobileEditText.getText().toString().replace(" ", ""), "86");
        return mobileInfo;
    }

    /** Asks the passport service to send a code to the number entered. */
    public void requestSmsCode() {
        Mobile mobile = readMobile();
        if (TextUtils.isEmpty(mobile.number)) {
            errorText.setText("请输入手机号");
            return;
        }
        MobileParams params = new MobileParams();
        params.mobile = new ClickActionValue<>(mobile);
        BaseLoginService<MobileParams, SmsRequestCode> service =
                ServiceLocator.getInstance().createService(ServiceType.TYPE_REQUESTCODE);
        service.setRequest(params);
        service.setFragment(this);
        service.callback = new ResultCallback<SmsRequestCode>() {
            @Override
            public void onSuccess(SmsRequestCode result) {
                requestCode = result.value;
                errorText.setText("验证码已发送");
                codeEditText.requestFocus();
            }
        };
        service.retry();
    }

    /** Logs in with the code entered; the agreement must be accepted first. */
    public void performLogin() {
        if (!agreementCheckBox.isChecked()) {
            errorText.setText("请先阅读并同意用户协议和隐私政策");
            return;
        }
        String code = codeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(requestCode) || TextUtils.isEmpty(code)) {
            errorText.setText("请先获取并输入验证码");
            return;
        }
        Mobile mobile = readMobile();
        SmsVerifyResult smsResult = new SmsVerifyResult();
        smsResult.requestCode = requestCode;
        smsResult.mobile = mobile.number;
        smsResult.countryCode = mobile.countryCode;
        smsResult.responseCode = code;
        DeviceParams params = new DeviceParams();
        params.mobile = new ClickActionValue<>(mobile);
        params.requestCode = new ClickActionValue<>(requestCode);
        params.authTicket = new ClickActionValue<>("");
        params.code = new ClickActionValue<>(code);
        SmsLoginService service = new SmsLoginService(smsResult, requestCode);
        service.setRequest(params);
        service.setFragment(this);
        loginService = service;
        progressController.show();
        service.retry();
    }

    /** Opens the account and password page instead. */
    public void handleSwitchClick() {
        Utils.navigateTo(getActivity(), LoginEventSink.AccountPassword.navigationId, getArguments());
    }

    /** The agreement dialog was confirmed: the box is checked and the login goes on. */
    public void onDialogConfirm() {
        agreementCheckBox.setChecked(true);
        performLogin();
    }

    /** The inputs changed: the login button is usable once a number and a code are entered. */
    public void onInputChanged(int start, int count) {
        loginButton.setEnabled(mobileEditText.length() > 0 && codeEditText.length() > 0);
    }

    /** Asks the user to accept the agreement; accepting goes on with the login. */
    public void showAgreementDialog() {
        showAgreementDialog("-1", "dynamic", null);
    }

    public void showAgreementDialog(String operatorType, String loginType, Object extra) {
        if (getContext() == null) {
            return;
        }
        new android.app.AlertDialog.Builder(getContext())
                .setMessage("请阅读并同意用户协议和隐私政策")
                .setPositiveButton("同意", (dialog, which) -> onDialogConfirm())
                .setNegativeButton("不同意", null)
                .show();
    }

    /** The code login from the number page: the code is requested for the number entered. */
    public void startDynamicLogin() {
        requestSmsCode();
    }
}
