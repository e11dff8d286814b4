/*
 * Drives a one-step phone-number login for a fragment and reports its outcome to a LoadingView.
 * triggerLogin reads the operator type from PluginManager's operatorHook, posts
 * DelayedActionRunnable task 0, then asks OperatorLoginUtil to fetch the number, and an anonymous
 * UmcLoginCallback handles the answer. On success the callback dismisses loading, builds an
 * OperatorLoginRequest and starts the BaseLoginService matching the operator type, with
 * OneKeyLoginSuccessCallback and OperatorLoginErrorHandler attached. On failure it dismisses
 * loading and shows a toast or a failure message. View updates go through runOnMain only while
 * view is non-null, and both outcomes report elapsed time and operator type.
 */
package com.meituan.passport.onekeylogin;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.PluginPreloader;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.interfaces.UmcLoginCallback;
import com.meituan.passport.login.fragment.presenter.LoadingView;
import com.meituan.passport.login.fragment.presenter.OperatorLoginPresenter;
import com.meituan.passport.login.fragment.presenter.OperatorPresenter;
import com.meituan.passport.onekeylogin.callback.OneKeyLoginSuccessCallback;
import com.meituan.passport.onekeylogin.model.OperatorLoginRequest;
import com.meituan.passport.onekeylogin.service.ChinaMobileLoginService;
import com.meituan.passport.onekeylogin.service.ChinaTelecomLoginService;
import com.meituan.passport.onekeylogin.service.ChinaUnicomLoginService;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.presenter.BasePresenter;
import com.meituan.passport.service.BaseLoginService;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.StatisticsReporter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

import mtscan.android.meituan.com.onekeylogin.R;

public final class OneKeyLoginPresenter extends BasePresenter<LoadingView> implements OperatorPresenter {
    public static final int DEFAULT_INDEX = 0;
    public Fragment fragment;

    /**
     * Filled from operatorHook.getAppId in the success callback and sent as loginToken. Without a
     * hook it keeps whatever it held before, initially null.
     */
    public String appId;
    public String errorMessage;
    /** The masked number the one-key login is offered for. */
    public String phoneNumber;

    /**
     * Holds the application context from AppContextHolder rather than the fragment's, and is used
     * for OperatorLoginUtil and string resources.
     */
    public Context context;


    public OneKeyLoginPresenter(Fragment fragment, LoadingView view) {
        super(view);
        this.fragment = fragment;
        this.context = AppContextHolder.appContext;
    }

    /**
     * Logs the view and whether it is an OperatorLoginPresenter.OperatorProxyView, then posts
     * ArgsTaskRunnable task 0, which calls handleLoginFail(msg, code) on the view. A null view
     * means nothing is posted, and a null presenter throws from requireNonNull.
     */
    public static void notifyLoginFail(OneKeyLoginPresenter presenter, String msg, int code) {
        Objects.requireNonNull(presenter);
        PassportLog.logMessage("notifyLoginFail", "getView = " + String.valueOf(presenter.view),
                new StringBuilder("getView() = ")
                .append(presenter.view instanceof OperatorLoginPresenter.OperatorProxyView).toString());
        if (presenter.view != null) {
            presenter.runOnMain(new ArgsTaskRunnable(presenter, msg, code, 0));
        }
    }

    public final void triggerLogin() {
        OperatorLoginUtil loginUtil = OperatorLoginUtil.getInstance(this.context);
        String currentOperator = null;
        // Without an operatorHook, currentOperator stays null. Null matches none of the operator
        // types, so no login service is started later.
        if (PluginManager.getInstance().operatorHook != null) {
            currentOperator = PluginManager.getInstance().operatorHook.getOperatorType();
            PassportLog.logMessage("MobileOperatorLoginPresenter.triggerLogin", "currentOperator is: ", currentOperator);
        }
        if (this.view != null) {
            // Posted before fetchPhoneNumber is called. Both callbacks later dismiss loading on
            // the view.
            this.runOnMain(new DelayedActionRunnable(this, 0));
        }
        // Final copy so the anonymous callback can capture it.
        final String operatorType = currentOperator;
        loginUtil.fetchPhoneNumber(new UmcLoginCallback() {
            // startTime and fragmentRef are set in the instance initializer when the callback is
            // created. The reported time therefore runs from just before the fetch to the
            // callback.
            public long startTime;
            // A weak reference keeps the pending callback from holding the fragment reachable, and
            // the reports are skipped once it has been collected.
            public WeakReference<Fragment> fragmentRef;

            @Override
            public final void onSuccess(UmcLoginCallback.UMCLoginResultBean result) {
                PluginPreloader.preloadPlugins();
                PassportLog.logMessage("MobileOperatorLoginPresenter.triggerLogin", "operator login succeed", result.toString());

                BasePresenter loginPresenter = OneKeyLoginPresenter.this;
                if (loginPresenter.view != null) {
                    // The loading shown when the fetch started (DelayedActionRunnable case 0) goes away.
                    loginPresenter.runOnMain(() -> ((LoadingView) loginPresenter.view).dismissLoading());
                }

                OneKeyLoginPresenter self = OneKeyLoginPresenter.this;
                String opc = operatorType;
                java.util.Objects.requireNonNull(self);
                BaseLoginService mUmcService;

                // Operator types "1", "0" and "2" each select one BaseLoginService subclass. Any
                // other value, null included, leaves mUmcService null and only logs.
                if (TextUtils.equals(opc, "1")) {
                    mUmcService = new ChinaMobileLoginService();
                } else if (TextUtils.equals(opc, "0")) {
                    mUmcService = new ChinaTelecomLoginService();
                } else if (TextUtils.equals(opc, "2")) {
                    mUmcService = new ChinaUnicomLoginService();
                } else {
                    mUmcService = null;
                }

                if (mUmcService == null) {
                    PassportLog.logMessage("com.meituan.passport.onekeylogin.MobileOperatorLoginPresenter.triggerLoginWithMeituan", "umcService is null", "");
                } else {
                    if (PluginManager.getInstance().operatorHook != null) {
                        self.appId = PluginManager.getInstance().operatorHook.getAppId();
                    }

                    OperatorLoginRequest loginRequest = new OperatorLoginRequest();
                    loginRequest.phoneNumber = new ClickActionValue<>(result.accessToken);
                    loginRequest.carrierId = new ClickActionValue<>(result.userId);
                    loginRequest.clientType = new ClickActionValue<>(result.mobile);
                    loginRequest.loginToken = new ClickActionValue<>(self.appId);
                    loginRequest.operatorType = new ClickActionValue<>(opc);

                    mUmcService.setRequest(loginRequest);
                    mUmcService.setFragment(self.fragment);
                    mUmcService.callback = new OneKeyLoginSuccessCallback(self.fragment, OperatorLoginUtil.getInstance(self.context).getOperatorName(opc));
                    mUmcService.converter = new OperatorLoginErrorHandler(self, opc);
                    // retry is called last, once the request, fragment, success callback and error
                    // converter are all in place.
                    mUmcService.retry();
                }

                // Reported whether or not a service was found. Success and failure use the same
                // event ids and differ only by result 1 or 0 and the status string.
                HashMap<String, Object> map = new HashMap<>();
                map.put("time", System.currentTimeMillis() - startTime);
                map.put("result", 1);
                map.put("status", OneKeyLoginPresenter.this.context.getResources().getString(R.string.passport_return_success));
                map.put("operator_type", operatorType);
                Fragment frag = fragmentRef.get();
                if (frag != null) {
                    StatisticsReporter.reportModelViewWithParams(frag, "b_0d3ud55g", "c_lfb1eao8", map);
                }
            }

            @Override
            public final void onFail(int oEc, String oEm) {
                PluginPreloader.preloadPlugins();
                PassportLog.logMessage("MobileOperatorLoginPresenter.triggerLogin", "operator login fail", "code is: " + oEc + ", msg is: " + oEm);

                final BasePresenter self = OneKeyLoginPresenter.this;
                if (self.view != null) {
                    Runnable task = () -> ((LoadingView) self.view).dismissLoading();
                    // Loading is dismissed only while the view is attached, and a detached view is
                    // left alone.
                    if (self.isViewAttached()) {
                        // posted at once from a worker thread, with a short delay on the main thread
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            BasePresenter.mainHandler.post(task);
                        } else {
                            BasePresenter.mainHandler.postDelayed(task, 100L);
                        }
                    }
                }
                StatisticsReporter.reportModelView(OneKeyLoginPresenter.this.fragment, "b_w6b4hfry", "c_gdkxlx2v");
                // Code 102101 shows the fixed passport_tips_io_error toast through
                // PresenterNotifyRunnable instead of the operator's message. Every other code goes
                // to notifyLoginFail with oEm and oEc.
                if (oEc == 102101) {
                    OneKeyLoginPresenter presenter = OneKeyLoginPresenter.this;
                    int tipRes = R.string.passport_tips_io_error;
                    if (presenter.view != null) {
                        presenter.runOnMain(new PresenterNotifyRunnable(presenter, tipRes));
                    }
                } else {
                    OneKeyLoginPresenter.notifyLoginFail(OneKeyLoginPresenter.this, oEm, oEc);
                }
                //补充统计
                Fragment frag = fragmentRef.get();
                if (frag != null) {
                    // The operator name becomes "-999" when RecommendHelper disallows login.
                    // logLoginFailed is skipped in recommend mode, while logErrorCode runs
                    // whenever the fragment is still reachable.
                    String operatorName = loginUtil.getOperatorName(operatorType);
                    if (!RecommendHelper.getInstance().isLoginAllowed()) {
                        operatorName = "-999";
                    }
                    if (!RecommendHelper.getInstance().isRecommendMode()) {
                        LoginAnalytics.getInstance().logLoginFailed(frag.getActivity(), operatorName, "login");
                    }
                    LoginAnalytics.getInstance().logErrorCode(frag.getActivity(), oEc, operatorName, "login");
                }

                //统计
                HashMap<String, Object> map = new HashMap<>();
                map.put("time", System.currentTimeMillis() - startTime);
                map.put("result", 0 );
                map.put("status", OneKeyLoginPresenter.this.context.getResources().getString(R.string.passport_return_fail));
                map.put("operator_type", operatorType);
                Fragment frag_ = fragmentRef.get();
                if (frag_ != null) {
                    StatisticsReporter.reportModelViewWithParams(frag_, "b_0d3ud55g", "c_lfb1eao8", map);
                }
            }

            {
                this.startTime = System.currentTimeMillis();
                this.fragmentRef = new WeakReference<>(fragment);
            }
        });
    }
}
