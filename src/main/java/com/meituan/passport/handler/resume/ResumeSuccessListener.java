/*
 * Ends an SMS resume with a User: the ResumeSmsHandler's callback receives the user, or, if there
 * is no callback, UserCenter records the login. In both cases the handler's result subject is then
 * completed.
 */
package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.UserCenter;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.pojo.User;
import com.meituan.passport.successcallback.BaseSuccessCallback;
import com.meituan.passport.utils.LoginUtils;

public final class ResumeSuccessListener implements ResultCallback<User> {
    public final ResumeSmsHandler resumeHandler;
    public final FragmentActivity activity;

    public ResumeSuccessListener(ResumeSmsHandler resumeHandler, FragmentActivity activity) {
        this.resumeHandler = resumeHandler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(User result) {
        if (resumeHandler.callback != null) {
            if (resumeHandler.callback instanceof BaseSuccessCallback) {
                BaseSuccessCallback successCallback = (BaseSuccessCallback) resumeHandler.callback;
                // These three flags are cleared before onSuccess, so that call runs with action
                // reporting, status reporting and its dialog all off.
                successCallback.actionReportEnabled = false;
                successCallback.statusReportEnabled = false;
                successCallback.dialogEnabled = false;
            }
            resumeHandler.callback.onSuccess(result);
            // The login activity is closed only when no finishTarget is set, and the UserCenter
            // branch closes nothing.
            if (resumeHandler.finishTarget == null) {
                LoginUtils.finishLoginActivity(activity);
            }
        } else {
            UserCenter.getInstance(activity).loginSuccess(result);
        }
        if (resumeHandler.resultSubject != null) {
            resumeHandler.resultSubject.onCompleted();
        }
    }
}
