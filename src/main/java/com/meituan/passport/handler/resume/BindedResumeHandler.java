/*
 * Resumes a failed User request only when the error code is 101055 and a callback is set. The
 * failure is reported three ways to LoginAnalytics, and a BindedDialogFragment is added carrying
 * the server message. The dialog's resultObservable is then switch-mapped through an
 * ActionCallbackHandler built from the callback. Any other code, or a null callback, is re-emitted
 * unchanged as an error for the next handler in the chain.
 */
package com.meituan.passport.handler.resume;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.meituan.passport.ActionCallbackHandler;
import com.meituan.passport.dialogs.BindedDialogFragment;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.User;
import com.meituan.passport.service.ConfirmRequestService;
import com.meituan.passport.utils.LoginAnalytics;

import rx.Observable;

public final class BindedResumeHandler extends BaseResumeHandler<User> {
    public BindedCallback callback;
    public String scene;
    public String loginType;

    /**
     * The callback must also be a ConfirmRequestService, or the cast in resumeOnError throws
     * ClassCastException.
     */
    public BindedResumeHandler(FragmentActivity activity, BindedCallback weakRef, String loginType, String scene) {
        super(activity);
        this.callback = weakRef;
        this.scene = scene;
        this.loginType = loginType;
    }

    @Override
    public Observable<User> resumeOnError(ApiException baseException, FragmentActivity activity) {
        // Both checks are needed: without a callback there is no ConfirmRequestService to run once
        // the dialog answers.
        if (baseException.code == 101055 && callback != null) {
            LoginAnalytics.getInstance().reportErrorCode(activity, baseException.code, loginType, scene);
            LoginAnalytics.getInstance().reportLoginResult(activity, loginType, scene, baseException.code);
            LoginAnalytics.getInstance().reportLoginFailure(activity, loginType, scene, baseException.code);
            BindedCallback bindedCallback = callback;
            String message = baseException.getMessage();
            BindedDialogFragment dialog = new BindedDialogFragment();
            Bundle args = new Bundle();
            args.putString("message", message);
            dialog.setArguments(args);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // The dialog is added by tag only, with no container view, and its resultObservable is
            // read while the commit is still queued rather than after the fragment is attached.
            fragmentManager.beginTransaction()
                    .add(dialog, "binded")
                    .commit();
            Observable observable = dialog.resultObservable;
            ConfirmRequestService service = (ConfirmRequestService) bindedCallback;
            // switchMap drops the work started by an earlier dialog emission as soon as a newer
            // one arrives.
            return observable.switchMap(new ActionCallbackHandler(service));
        }
        return Observable.error(baseException);
    }


    /**
     * Declares nothing; implementations are cast to ConfirmRequestService.
     */
    public interface BindedCallback {
    }
}
