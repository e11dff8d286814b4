/*
 * Requests an SMS verification code for a fragment's login flow. setParams must supply
 * MobileParams before execute, which builds a request-code service, attaches the fragment, a
 * success callback and an error listener, then starts it through retry. A success, and the one
 * error case passed to the view, reach the view through runnables posted with runOnMain. detach
 * marks the presenter destroyed and drops the fragment.
 */
package com.meituan.passport.login.fragment.presenter;

import androidx.fragment.app.Fragment;

import com.meituan.passport.ServiceFactory;
import com.meituan.passport.ServiceLocator;
import com.meituan.passport.converter.ApiErrorListener;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.pojo.request.RequestParams;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.presenter.BasePresenter;
import com.meituan.passport.service.BaseLoginService;
import com.meituan.passport.service.BaseService;
import com.meituan.passport.service.ServiceType;
import com.meituan.passport.utils.LoginFinisher;

public final class SmsCodePresenter extends BasePresenter<RequestView<SmsRequestCode>> implements FragmentPresenter {

    public MobileParams params;

    public Fragment fragment;

    public SmsCodePresenter(final Fragment fragment, final RequestView<SmsRequestCode> mView) {
        super(mView);
        this.fragment = fragment;
    }

    @Override
    public void detach() {
        destroyed = true;
        this.fragment = null;
    }


    @Override
    public void execute() {
        ServiceFactory serviceFactory = ServiceLocator.getInstance();
        BaseService service = serviceFactory.createService(ServiceType.TYPE_REQUESTCODE);
        // params is null unless setParams received MobileParams earlier, and that value is what
        // the request carries.
        service.setRequest(params);
        ((BaseLoginService) service).setFragment(fragment);
        ((BaseLoginService) service).callback = new ResultCallback<SmsRequestCode>() {
            @Override
            public void onSuccess(SmsRequestCode result) {
                if (view != null) {
                    // The view is checked when the result arrives, and the runnable reads it again
                    // when it runs on the main thread.
                    runOnMain(new SmsCodeSuccessRunnable(SmsCodePresenter.this, result));
                }
            }
        };
        ((BaseLoginService) service).converter = new ApiErrorListener() {
            @Override
            public boolean onError(ApiException apiException, boolean retry) {
                // Each error goes to LoginFinisher with its code while a fragment is still
                // attached, before the view is considered.
                if (fragment != null && apiException != null) {
                    LoginFinisher.getInstance().handleError(fragment.getActivity(), 0, apiException.code);
                }
                // Returns true for a retry or for any code other than 101012. Only a first-attempt
                // 101012 is forwarded to the view, with false returned: code 101012 with retry
                // false reaches onFail, while the same code with retry true does not.
                if (retry || apiException.code != 101012) {
                    return true;
                }
                if (view != null) {
                    runOnMain(new SmsCodeFailRunnable(SmsCodePresenter.this, apiException));
                }
                return false;
            }
        };
        ((BaseLoginService) service).retry();
    }

    @Override
    public void setParams(final RequestParams prams) {
        if (prams instanceof MobileParams) {
            // Other parameter types are ignored and leave any earlier params in place.
            this.params = (MobileParams) prams;
        }
    }
}
