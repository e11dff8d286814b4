/*
 * In recommend-login mode, turns the phone-binding conflict errors 101300 and 101312 into a
 * two-button confirm dialog. It returns a subject that stays open until the user picks a button.
 * One button leads to another login method by jumping to normal login. The other starts an SMS
 * code login through an SmsCodePresenter for the recommend fragment, using the phone number from
 * the error data. Both buttons complete the subject, so the original request stream ends without
 * an error, and every other case passes the error on unchanged.
 */
package com.meituan.passport.handler.resume.recommend;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.fragment.face.FaceViewClickListener;
import com.meituan.passport.LayoutRes;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.StringRes2;
import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.BabelConstants;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.exception.skyeyemonitor.module.LoginProcessMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.RecommendLoginMonitor;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.recommend.data.BindNewPhoneData;
import com.meituan.passport.login.fragment.RecommendLoginFragment;
import com.meituan.passport.login.fragment.presenter.SmsCodePresenter;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.request.RecommendMobileParams;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.OauthHelper;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.StatisticsReporter;
import com.meituan.passport.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class BindNewPhoneErrorResumeHandler<T> extends BaseResumeHandler<T> {
    /**
     * Returned from resumeOnError as the stream the caller waits on; the dialog button handlers
     * complete it.
     */
    public PublishSubject<T> subject = PublishSubject.create();
    /**
     * Stays null when the constructor gets any other fragment type, which turns off the dialog
     * path in resumeOnError.
     */
    public RecommendLoginFragment loginFragment;
    /**
     * Used only to choose the QQ prefix for the 101312 message; it is null with the two-argument
     * constructor.
     */
    public String source;

    /**
     * Both constructors accept any fragment, but only a RecommendLoginFragment is kept; any other
     * fragment is just logged.
     */
    public BindNewPhoneErrorResumeHandler(FragmentActivity activity, Fragment fragment) {
        super(activity);
        if (fragment instanceof RecommendLoginFragment) {
            this.loginFragment = (RecommendLoginFragment) fragment;
        } else {
            PassportLog.logMessage("BindNewPhoneErrorResumeHandler", "fragment = null", "");
        }
    }

    public BindNewPhoneErrorResumeHandler(FragmentActivity activity, Fragment fragment, String str) {
        super(activity);
        if (fragment instanceof RecommendLoginFragment) {
            this.loginFragment = (RecommendLoginFragment) fragment;
        } else {
            PassportLog.logMessage("BindNewPhoneErrorResumeHandler", "fragment = null", "");
        }
        this.source = str;
    }

    @Override // com.meituan.passport.handler.resume.BaseResumeHandler
    public final Observable<T> resumeOnError(final ApiException e, final FragmentActivity activity) {
        // The current thread is logged; the dialog itself is posted to the UI thread further down.
        PassportLog.logMessage("BindNewPhoneErrorResumeHandler.errorResume", "exception = " + (e != null ? e.toString() : ""),
                new StringBuilder("isMainThread = ").append(Utils.isMainThread()).toString());
        if (RecommendHelper.getInstance().isRecommendMode() && this.loginFragment != null) {
            if (e != null) {
                int code = e.code;
                ArrayList<String> codeList = BabelConstants.codeList;
                // Both conflict codes need a non-empty data payload to build the dialog; otherwise
                // the error is passed on.
                if ((code == 101300 || code == 101312) && !TextUtils.isEmpty(e.data)) {
                    final BindNewPhoneData data = Utils.parseData(e, BindNewPhoneData.class);
                    int dialogLayout = LayoutRes.passport_recommend_center_dialog;
                    final String otherLoginText = Utils.getString(StringRes2.passport_recommend_login_other_login_methods);
                    final String dynamicLoginText = Utils.getString(StringRes2.passport_recommend_login_try_dynamic_login);
                    String maskMobile = data.maskMobile;
                    // Mainland numbers are shown without the country code
                    if (!TextUtils.isEmpty(data.countryCode) && !TextUtils.equals("86", data.countryCode)) {
                        // For example, countryCode 852 and maskMobile 138****0000 give "+852
                        // 138****0000"; an empty country code also leaves the number bare.
                        maskMobile = new StringBuilder("+").append(data.countryCode)
                                .append(" ").append(maskMobile).toString();
                    }
                    String message;
                    // Names the dialog in the BI show and click events; it is final so the button
                    // listeners can capture it.
                    final String dialogName;
                    // 101300 uses the already-bound message. 101312 uses the prefix format,
                    // prepending QQ when OauthHelper.isTencent(source) is true and another fixed
                    // label otherwise.
                    if (e.code == 101300) {
                        message = String.format(Utils.getString(StringRes2.passport_recommend_dialog_bind_already), maskMobile);
                        dialogName = "\u624b\u673a\u53f7\u7ed1\u5b9a\u4e0d\u4e00\u81f4\u5f39\u7a97";
                    } else {
                        String prefix = String.format(Utils.getString(StringRes2.passport_recommend_dialog_wechat_qq_fail_prefix),
                                maskMobile);
                        message = OauthHelper.isTencent(this.source) ? "QQ" + prefix : "\u5fae\u4fe1" + prefix;
                        dialogName = "\u4e09\u65b9\u7ed1\u5b9a\u4e0d\u4e00\u81f4\u5f39\u7a97";
                    }
                    ConfirmDialog.Builder builder = ConfirmDialog.Builder.newBuilder();
                    builder.message = message;
                    builder.negativeText = otherLoginText;
                    builder.closeListener = new FaceViewClickListener(this, 1);
                    // Other-login button: completes the subject first, then reports the click and
                    // jumps to normal login.
                    builder.negativeListener = new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            BindNewPhoneErrorResumeHandler.this.subject.onCompleted();
                            LoginAnalytics.getInstance().reportDialogButtonClick(activity, otherLoginText);
                            RecommendHelper.getInstance().jumpToNormalLogin(activity);
                            LoginBiReporter.reportRecommendDialogClick(dialogName, "\u767b\u5f55\u5176\u4ed6\u8d26\u53f7");
                        }
                    };
                    builder.positiveText = dynamicLoginText;
                    // SMS-login button: completes the subject, then starts an SMS code login for
                    // the same number from the error data.
                    builder.positiveListener = new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            BindNewPhoneErrorResumeHandler.this.subject.onCompleted();
                            LoginAnalytics.getInstance().reportDialogButtonClick(activity, dynamicLoginText);
                            RecommendLoginFragment fragment = BindNewPhoneErrorResumeHandler.this.loginFragment;
                            // The recommend fragment is passed as both presenter arguments, and
                            // the new presenter is also stored on the fragment.
                            SmsCodePresenter presenter = new SmsCodePresenter(fragment, fragment);
                            RecommendLoginFragment currentFragment = BindNewPhoneErrorResumeHandler.this.loginFragment;
                            if (currentFragment != null) {
                                currentFragment.presenter = presenter;
                            }
                            RecommendMobileParams params = new RecommendMobileParams(true);
                            PassportLog.logMessage("BindNewPhoneErrorResumeHandler.errorResume",
                                    new StringBuilder("newPhoneData.maskMobile = ").append(data.maskMobile)
                                    .toString(),
                                    new StringBuilder("newPhoneData.countryCode = ")
                                    .append(data.countryCode).toString());
                            // The raw maskMobile and countryCode are used here, not the display
                            // string with the + prefix built for the message.
                            Mobile mobile = new Mobile(data.maskMobile, data.countryCode);
                            params.mobile = new ClickActionValue<>(mobile);
                            String recommendToken = RecommendHelper.getInstance().getTicket();
                            // The current recommend ticket from RecommendHelper goes along as the
                            // auth ticket.
                            params.authTicket = new ClickActionValue<>(recommendToken);
                            presenter.setParams(params);
                            presenter.execute();
                            // When recorded event 1 is present, the switch to a code login is
                            // reported as a downgrade and SMS/voice login is flagged in
                            // RecommendLoginMonitor.
                            if (!TextUtils.isEmpty(BabelConstants.getRecordedEvent(1))) {
                                Map<String, Object> monitorParams = RecommendLoginMonitor.buildRecommendLoginParams(false);
                                ExceptionReporter.report("recommend_login",
                                        "recommend_login_change_code", "\u964d\u7ea7\u6210\u9a8c\u8bc1\u7801", monitorParams);
                                LoginBiReporter.sendEvent("biz_passport_recommend_login", monitorParams, 0.0,
                                        monitorParams);
                                RecommendLoginMonitor.setSmsVoiceLogin(true);
                            }
                            // Every SMS-login choice is also counted as a failure of the login
                            // process.
                            LoginProcessMonitor.reportLoginProcessFailure();
                            LoginBiReporter.reportRecommendDialogClick(dialogName, "\u9a8c\u8bc1\u7801\u767b\u5f55");
                        }
                    };
                    builder.buttonCount = 2;
                    builder.layoutId = dialogLayout;
                    builder.customLayout = true;
                    ConfirmDialog dialog = builder.build();
                    // Not cancelable, so back presses or outside taps cannot dismiss it while the
                    // subject is still open.
                    dialog.setCancelable(false);
                    // Showing is posted to the UI thread through ShowTryLoginDialogTask, which
                    // also sends the show event.
                    Utils.runOnUiThread(new ShowTryLoginDialogTask(dialog, activity, dialogName));
                    LoginAnalytics analytics = LoginAnalytics.getInstance();
                    HashMap<String, Object> map = new HashMap<>();
                    analytics.addCommonParams(map, "-999");
                    // The module-view statistic carries the common params filled by
                    // addCommonParams.
                    StatisticsReporter.reportModelViewWithParams(activity, "b_group_0wverovc_mv", "c_edycunb", map);
                    Observable<T> observable = this.subject;
                    if (observable != null) {
                        // asObservable hides the subject, so callers can only subscribe and cannot
                        // push items into it.
                        return observable.asObservable();
                    }
                }
            }
            // Other codes, or a conflict code without data, surface as the original error.
            return Observable.error(e);
        }
        // Outside recommend mode, or with no RecommendLoginFragment, the handler only rethrows.
        return Observable.error(e);
    }
}
