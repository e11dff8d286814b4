package com.meituan.passport.login.fragment.presenter;

import androidx.fragment.app.Fragment;

import com.meituan.passport.ServiceLocator;
import com.meituan.passport.converter.ApiErrorListener;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.RequestParams;
import com.meituan.passport.pojo.request.PasswordLoginParams;
import com.meituan.passport.presenter.BasePresenter;
import com.meituan.passport.service.BaseLoginService;
import com.meituan.passport.service.ServiceType;

/**
 * Logs in with the password set through setParams, for the recommend-login page. The result goes
 * to the page's RequestView on the main thread while the page is attached.
 */
public final class PasswordLoginPresenter extends BasePresenter<RequestView> implements FragmentPresenter {
    public PasswordLoginParams params;
    public Fragment fragment;

    public PasswordLoginPresenter(Fragment fragment, RequestView view) {
        super(view);
        this.fragment = fragment;
    }

    @Override
    public void detach() {
        destroyed = true;
        this.fragment = null;
    }

    /** Anything that is not PasswordLoginParams is ignored, and the previous params are kept. */
    @Override
    public void setParams(RequestParams params) {
        if (params instanceof PasswordLoginParams) {
            this.params = (PasswordLoginParams) params;
        }
    }

    @Override
    public void execute() {
        if (fragment == null || params == null) {
            return;
        }
        BaseLoginService<PasswordLoginParams, User> service =
                ServiceLocator.getInstance().createService(ServiceType.TYPE_ACCOUNT_LOGIN);
        service.setRequest(params);
        service.setFragment(fragment);
        service.callback = new ResultCallback<User>() {
            @Override
            public void onSuccess(User user) {
                runOnMain(() -> view.onSuccess(user));
            }
        };
        service.converter = new ApiErrorListener() {
            @Override
            public boolean onError(ApiException apiException, boolean accountException) {
                if (apiException != null) {
                    runOnMain(() -> view.onFail(apiException));
                }
                return true;
            }
        };
        service.retry();
    }
}
