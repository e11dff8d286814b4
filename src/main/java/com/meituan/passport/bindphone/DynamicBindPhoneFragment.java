/*
 * Runs the SMS-code bind step. On create it builds the send-code service for the phone, country
 * code, ticket and login type; on view creation it either reuses a still-valid earlier request
 * code or sends a new SMS. smsSendCallback stores the server's requestCode and action, starts the
 * per-number countdown and clears the input, and onTick and onFinished then drive the resend
 * button. When a code is complete, verifyCallback builds the bind service once and submits the
 * code through it. The request code and action are static, so a recreated fragment for the same
 * number can continue an unexpired session.
 */
package com.meituan.passport.bindphone;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.IdRes;
import com.meituan.passport.LayoutRes;
import com.meituan.passport.ServiceFactory;
import com.meituan.passport.ServiceLocator;
import com.meituan.passport.StringRes2;
import com.meituan.passport.UserCenter;
import com.meituan.passport.clickaction.ClickActionListener;
import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.request.BindPhoneLoginParams;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.service.BaseLoginService;
import com.meituan.passport.service.BaseService;
import com.meituan.passport.service.PageAwareService;
import com.meituan.passport.service.ServiceType;
import com.meituan.passport.utils.CountdownTimer;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportEditText;
import com.meituan.passport.view.PassportButton;
import com.meituan.passport.view.VerificationFrameView;
import com.sankuai.common.utils.ColorUtils;
import com.sankuai.common.utils.NumberUtils;

import java.util.HashMap;

/**
 * Acts as the CountdownListener of its own CountdownTimer, so the timer's callbacks update the
 * resend button.
 */
public class DynamicBindPhoneFragment extends BindPhoneBaseFragment
        implements CountdownTimer.CountdownListener {

    /**
     * Shows the masked target number once a code has been sent or reused.
     */
    public TextView sendHintText;
    public PassportButton sendCodeButton;

    /**
     * Send-code service; it is built once in handleCreate and sent again through retry().
     */
    public BaseService<MobileParams, SmsResult> smsRequest;

    /**
     * Static so it outlives the fragment; an empty value means there is no usable code, which
     * forces a new SMS in handleViewCreated.
     */
    public static String requestCode = "";
    /**
     * Static copy of the last SMS result's action, restored into loginParams.action when the
     * earlier request code is reused.
     */
    public static int countdownSeconds;

    /**
     * Called when the code input is complete. The bind service is created and configured only on
     * the first call; later calls only replace verifyCode and retry, so mobile, ticket and
     * forceBind stay as first set, with forceBind always false here.
     */
    public VerificationFrameView.VerifyListener verifyCallback = new VerificationFrameView.VerifyListener() {
        @Override
        public final void onCodeComplete() {
            // 隐藏数字键盘
            Utils.hideSoftInput(DynamicBindPhoneFragment.this);

            BindPhoneBaseFragment fragment = DynamicBindPhoneFragment.this;
            String code = fragment.verificationView.getParam();
            if (fragment.loginService == null) {
                ServiceFactory provider = ServiceLocator.getInstance();
                fragment.loginService = ((ServiceFactory) provider).createService(ServiceType.TYPE_BIND_PHONE);
                ((BaseLoginService) fragment.loginService).setFragment(fragment);
                BindPhoneLoginParams params = fragment.loginParams;
                Mobile mobile = new Mobile(fragment.phoneNumber, fragment.countryCode);
                params.mobile = new ClickActionValue<>(mobile);
                params.addParam("ticket", new ClickActionValue<>(fragment.ticket));
                params.forceBind = new ClickActionValue<>(Boolean.FALSE);
                ((BaseService) fragment.loginService).setRequest(params);
                BaseLoginService service = (BaseLoginService) fragment.loginService;
                // Success, error conversion and failure go to the base fragment's
                // bindSuccessCallback, bindErrorCallback and resultCallback.
                service.callback = fragment.bindSuccessCallback;
                service.converter = fragment.bindErrorCallback;
                service.failureCallback = fragment.resultCallback;
                // Only page-aware services receive the current page and login type.
                if (fragment.loginService instanceof PageAwareService) {
                    PageAwareService pageService = (PageAwareService) fragment.loginService;
                    pageService.currentPage = fragment.currentPage;
                    pageService.loginType = fragment.loginType;
                }
            }
            // Set on every attempt, so a re-entered code replaces the previous one before the
            // request is retried.
            fragment.loginParams.verifyCode = new ClickActionValue<>(code);
            ((BaseLoginService) fragment.loginService).retry();
        }
    };
    /**
     * Casts the result to SmsResult. It writes action to loginParams and the static
     * countdownSeconds, and the request code to loginParams and the static requestCode, then
     * starts the countdown under token; token and sessionManager must therefore be set before the
     * first send.
     */
    public ResultCallback smsSendCallback = new ResultCallback() {

        @Override
        public final void onSuccess(Object o) {
            SmsResult smsResult = (SmsResult) o;

            sendHintText.setText(Utils.formatString(getContext(), StringRes2.passport_sms_will_send_to_mobile,
                    getMaskedMobileHint()));

            verificationView.requestFocus();

            BindPhoneLoginParams params = loginParams;
            countdownSeconds = params.action = smsResult.action;
            String code = smsResult.requestCode;
            params.requestCode = new ClickActionValue<>(code);
            requestCode = code;
            sessionManager.start(token);

            // Clears any digits typed before this code was sent.
            verificationView.resetInput();
        }
    };

    /**
     * The null check keeps a single send-code service per instance. Its params take phoneNumber,
     * countryCode, ticket and loginType as they stand after super.handleCreate, and its errors go
     * to DynamicBindPhoneErrorCallback.
     */
    @Override
    public final void handleCreate(Bundle savedInstanceState) {
        super.handleCreate(savedInstanceState);

        if (smsRequest == null) {
            ServiceFactory provider = ServiceLocator.getInstance();
            smsRequest = ((ServiceFactory) provider).createService(ServiceType.TYPE_BP_SEND_SMS_CODE);
            ((BaseLoginService) smsRequest).setFragment(this);
            MobileParams request = new MobileParams();

            Mobile mobile = new Mobile(phoneNumber, countryCode);
            request.mobile = new ClickActionValue<>(mobile);
            request.addParam("ticket", new ClickActionValue<>(ticket));
            request.addParam("loginType", new ClickActionValue<>(loginType));

            smsRequest.setRequest(request);
            BaseLoginService service = (BaseLoginService) smsRequest;
            service.callback = smsSendCallback;
            service.converter = new DynamicBindPhoneErrorCallback(this);
        }
    }

    @Override
    public final int getLayoutId() {
        return LayoutRes.passport_fragment_dynamic_code_input_bindphone;
    }

    /**
     * Order matters here: token and sessionManager are set before the first send, because the send
     * callback starts the countdown with them.
     */
    @Override
    public final void handleViewCreated(View view, Bundle savedInstanceState) {
        sendCodeButton = view.findViewById(IdRes.send_code_and_time_btn);
        // A manual resend reports the click, clears the error text, resets the button label and
        // retries the same send-code request.
        sendCodeButton.setClickAction(new ClickActionListener() {
            @Override
            public final void onClick(View view) {
                LoginAnalytics analytics = LoginAnalytics.getInstance();
                Context context = getContext();
                String loginTypeName = BindPhoneBaseFragment.getLoginTypeName(loginType);
                HashMap<String, Object> map = new HashMap<>();
                map.put("login_type", loginTypeName);
                map.put("operator_type", analytics.getOperatorType());
                StatisticsReporter.reportClick(context, "", "", map);
                errorText.setText("");
                sendCodeButton.setText(StringRes2.passport_bindmobile_message_send);
                ((BaseLoginService) smsRequest).retry();
            }
        });

        verificationView = view.findViewById(IdRes.input_dynamic_code);
        PassportEditText editText = verificationView.editText;
        if (editText != null) {
            editText.setReportInfo(loginType, "", "");
        }
        verificationView.setVerifyListener(verifyCallback);
        PassportEditText.TextChangeListener textChangedListener = new PassportEditText.TextChangeListener() {
            @Override
            public final void afterTextChanged(Editable editable) {
                FragmentActivity activity = getActivity();
                // Marks the host activity's code as non-empty once any text appears; this listener
                // never sets the flag back.
                if (activity instanceof BindPhoneActivity && !TextUtils.isEmpty(editable)) {
                    ((BindPhoneActivity) activity).dynamicCodeEmpty = false;
                }
            }
        };
        verificationView.editText.addTextChangedListener(new PassportEditText.TextWatcherWrapper(textChangedListener));
        verificationView.setLength(6);

        errorText = view.findViewById(IdRes.passport_error_tips);
        sendHintText = view.findViewById(IdRes.phone_number);

        // Per-number key for the shared countdown state; for example, phone 12345 gives
        // BIND_PHONE_12345.
        token = "BIND_PHONE_" + phoneNumber;

        // The timer's state comes from the shared per-token store, so a timestamp of 0 or more
        // means an earlier send for this number.
        sessionManager = new CountdownTimer(phoneNumber, this);
        sessionManager.state = CountdownTimer.getState(token);
        boolean reused = false;
        if (sessionManager.state.timestamp >= 0) {
            // 已经发送过验证码了，判断验证码已过期没有，如果没过期，就直接使用之前发送的requestCode，不再重新获取requestCode
            boolean isExpired = hasExpired(sessionManager, token);
            // Reuse needs both unexpired time and a non-empty static code; with 20 s left but an
            // empty requestCode, a new SMS is still sent.
            if (!isExpired && !TextUtils.isEmpty(requestCode)) {
                // 已经发送过验证码，且本次未过期且已经有requestCode，不需要重新获取requestCode，直接进行正常的登录逻辑
                BindPhoneLoginParams params = loginParams;
                params.action = countdownSeconds;
                params.requestCode = new ClickActionValue<>(requestCode);
                sessionManager.start(token);

                sendHintText.setText(Utils.formatString(getContext(), StringRes2.passport_sms_will_send_to_mobile, getMaskedMobileHint()));

                verificationView.editText.requestFocus();
                Utils.showSoftInput(verificationView.getContext(), verificationView.editText);
                reused = true;
            }
        }

        if (!reused) {
            // 没有发送过验证码 或者 验证码已经过期，重新获取requestCode，发送验证码到用户手机
            CountdownTimer.getState(token).timestamp = -1L;
            countdownSeconds = 0;
            requestCode = "";
            errorText.setText("");
            ((BaseLoginService) smsRequest).retry();
        }

        if(!TextUtils.isEmpty(getMaskedMobileHint())){
            reportExposure(sendHintText, this.loginType, "");
        }
    }

    /**
     * Formats phoneNumber with the phone controller for the numeric country code (86 is passed as
     * the default when parsing countryCode) and prefixes the raw countryCode; for example,
     * countryCode "86" gives " +86 " followed by the formatted number.
     */
    public final String getMaskedMobileHint() {
        final int code = NumberUtils.parseInt(countryCode, 86);
        final String text = ((ServiceFactory) ServiceLocator.getInstance())
                .getPhoneController(code).format(phoneNumber);
        return " +" + countryCode + " " + text;
    }

    // 检查是否过期
    private boolean hasExpired(CountdownTimer sessionManager, String token) {
        // A negative stored timestamp means nothing was sent. Otherwise the elapsed time is
        // truncated to whole seconds and compared with durationSeconds: with a duration of 60, a
        // send 59.9 s ago gives 59 and 1 second left, while 60.0 s gives 0 left and counts as
        // expired.
        if (CountdownTimer.getState(token).timestamp < 0) {
            return true;
        } else {
            long past = System.currentTimeMillis() - sessionManager.state.timestamp;
            int time = (int) (past / 1000);
            return sessionManager.durationSeconds - time <= 0;
        }
    }


    /**
     * Touches views only while the fragment is added; it restores the send label and clickability
     * and cancels the countdown.
     */
    @Override
    public final void onFinished() {
        if (isAdded()) {
            sendCodeButton.setText(StringRes2.passport_bindmobile_message_send);
            sendCodeButton.setTextColor(ColorUtils.parseColor("", Color.BLACK));
            sendCodeButton.setClickable(true);

            sessionManager.cancelCountdown();
        }

    }

    /**
     * Above 59 seconds left, the button stays clickable with the send label. From 59 down it shows
     * the formatted retry delay and cannot be clicked; for example, 30 fills the retry text with
     * 30.
     */
    @Override
    public final void onTick(int seconds) {
        if (isAdded()) {
            int retryDelay = seconds;
            if (retryDelay > 59) {
                sendCodeButton.setText(StringRes2.passport_bindmobile_message_send);
                sendCodeButton.setClickable(true);
                sendCodeButton.setTextColor(ColorUtils.parseColor("", Color.BLACK));
            } else {
                String text = Utils.getString(StringRes2.passport_bindmobile_retry_delay_certain_seconds);

                String message = String.format(text, Integer.valueOf(retryDelay));
                sendCodeButton.setText(message);
                sendCodeButton.setClickable(false);
                sendCodeButton.setTextColor(ColorUtils.parseColor("", Color.BLACK));
            }
        }
    }

    /**
     * Stops this fragment's countdown on destroy but leaves the stored timestamp as it is, so a
     * new instance for the same number can still reuse the session.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        sessionManager.cancelCountdown();
    }

    @Override
    public final void onResume() {
        super.onResume();

        LoginAnalytics.getInstance()
                .reportPageView(BindPhoneBaseFragment.getLoginTypeName(loginType), "");
    }

    /**
     * Once the user is logged in, the countdown is cancelled and the stored timestamp cleared, so
     * a later visit for this number sends a new code instead of reusing this one.
     */
    @Override
    public final void onStop() {
        super.onStop();

        // 收起键盘，避免没隐藏
        Utils.hideSoftInput(this);

        if (UserCenter.getInstance(AppContextHolder.appContext).isLogin()) {
            sessionManager.cancelCountdown();
            CountdownTimer.getState(token).timestamp = -1L;
        }
    }
}
