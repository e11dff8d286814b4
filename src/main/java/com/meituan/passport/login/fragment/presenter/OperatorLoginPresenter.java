/*
 * Connects a fragment's login flow to an operator authentication service obtained from
 * PassportProviders. The constructor builds an OperatorProxyView holding weak references to the
 * fragment and its activity, asks the operator provider for a presenter bound to that proxy, then
 * links the proxy back to the created service. execute hands control to that service's
 * triggerLogin. setParams ignores its argument, and detach marks the presenter destroyed and drops
 * the fragment.
 */
package com.meituan.passport.login.fragment.presenter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.StringRes2;
import com.meituan.passport.dialogs.DialogUtils;
import com.meituan.passport.interfaces.OperatorProvider;
import com.meituan.passport.onekeylogin.OneKeyLoginPresenter;
import com.meituan.passport.pojo.request.RequestParams;
import com.meituan.passport.presenter.BasePresenter;
import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.PassportProviders;
import com.meituan.passport.utils.ToastHelper;

import java.lang.ref.WeakReference;

/**
 * 专门处理与运营商认证服务交互的Prsenter
 */
public final class OperatorLoginPresenter extends BasePresenter<RequestView> implements FragmentPresenter {

    public Fragment fragment;
    public OperatorPresenter operatorService;
    public OperatorProxyView proxyView;

    public OperatorLoginPresenter(Fragment fragment, RequestView view) {
        super(view);
        this.fragment = fragment;
        // The activity is read now; if the fragment has no activity yet, the proxy's activity
        // reference stays empty and showToast does nothing.
        proxyView = new OperatorProxyView(this.fragment.getActivity(), this.fragment);
        OperatorProvider operatorProvider = PassportProviders.getOperatorProvider();
        // Without a provider the service stays null; handleLoginFail checks the provider too and
        // then skips the verify-code request.
        operatorService = operatorProvider != null
                ? operatorProvider.createPresenter(fragment, proxyView)
                : null;
        // Assigned after creation because the provider needs the proxy first; the proxy only gets
        // the service back through this field.
        proxyView.operatorService = operatorService;
    }

    @Override
    public void detach() {
        // Only the fragment reference is released; the proxy keeps its weak references and the
        // service stays referenced.
        destroyed = true;
        this.fragment = null;
    }

    /**
     * Parameters are ignored, so calling this before execute has no effect.
     */
    @Override
    public void setParams(RequestParams params) {

    }

    /**
     * The service returned by the provider must be a OneKeyLoginPresenter, or this cast fails.
     */
    @Override
    public void execute() {
        ((OneKeyLoginPresenter) operatorService).triggerLogin();
    }

    /**
     * Serves as the operator service's LoadingView without holding the fragment or activity
     * strongly. Every callback first checks that its target still exists.
     */
    public static final class OperatorProxyView implements LoadingView {

        public WeakReference<Fragment> fragmentRef;
        public WeakReference<FragmentActivity> activityRef;
        public OperatorPresenter operatorService;

        public OperatorProxyView(FragmentActivity activity, Fragment fragment) {
            this.activityRef = new WeakReference<>(activity);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Returns the fragment only while it is still referenced and added; otherwise it returns
         * null, and callers skip UI work.
         */
        public Fragment getFragment() {
            Fragment fragment = null;
            if (fragmentRef != null) {
                fragment = fragmentRef.get();
            }
            return fragment != null && fragment.isAdded() ? fragment : null;
        }

        @Override
        public void showLoading() {
            Fragment fragment = getFragment();
            if (fragment != null) {
                // The loading dialog goes to the child fragment manager, so dismissLoading must
                // use that same manager to find it.
                DialogUtils.showLoadingDialog(fragment.getChildFragmentManager(), StringRes2.passport_login_loading);
            }
        }

        @Override
        public void dismissLoading() {
            Fragment fragment = getFragment();
            if (fragment != null) {
                DialogUtils.dismissDialog(fragment.getChildFragmentManager());
            }
        }

        @Override
        public void showToast(int stringId) {
            // A cleared reference or a finishing activity both yield null, and the toast is then
            // skipped.
            Activity activity = activityRef != null ? activityRef.get() : null;
            activity = activity != null && !activity.isFinishing() ? activity : null;
            if (activity != null) {
                ToastHelper.makeToastFromRes(activity, stringId).show();
            }
        }

        @Override
        public void handleLoginFail(String message, int code) {
            // Logged before the fragment check, so the failure is recorded even when no follow-up
            // can run.
            PassportLog.logMessage("RecommendOperatorPresenter.MobileProxyView.handleLoginFail",
                    "message = " + message,
                    "code = " + code);
            Fragment fragment = this.getFragment();
            if (fragment != null) {
                OperatorPresenter operatorService = this.operatorService;
                OperatorProvider operatorProvider = PassportProviders.getOperatorProvider();
                if (operatorProvider != null) {
                    // The failure goes back to the provider together with the service for a
                    // verify-code request, rather than being shown here.
                    operatorProvider.requestVerifyCode(message, code, fragment, operatorService);
                }
            }
        }

        /**
         * Messages from the service are dropped; only the loading, toast and failure callbacks
         * have an effect.
         */
        @Override
        public void onMessage(String message) {
        }
    }
}
