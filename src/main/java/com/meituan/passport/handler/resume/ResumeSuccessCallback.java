/*
 * Completes a resumed login when the verify-login request succeeds. The user goes to the
 * controller's success callback if one is set, or otherwise straight to UserCenter. The
 * controller's subject is then completed. YodaVerifyAction builds it with the same controller and
 * activity that it gives the failure callback.
 */
package com.meituan.passport.handler.resume;

import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.UserCenter;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.pojo.User;
import com.meituan.passport.successcallback.BaseSuccessCallback;
import com.meituan.passport.utils.LoginUtils;

import rx.subjects.PublishSubject;

import androidx.fragment.app.FragmentActivity;

public final class ResumeSuccessCallback
  implements ResultCallback
{
  public final ResumeController controller;
  public final FragmentActivity activity;

  public ResumeSuccessCallback(ResumeController controller, FragmentActivity activity)
  {
    this.controller = controller;
    this.activity = activity;
  }

  @Override
  public final void onSuccess(Object result)
  {
    User user = (User)result;
    ResultCallback callback = this.controller.successCallback;
    if (callback != null)
    {
      // A base success callback has its action report, status report and dialog turned off before
      // it runs, so this path neither shows nor reports them.
      if ((callback instanceof BaseSuccessCallback))
      {
        BaseSuccessCallback successCallback = (BaseSuccessCallback)callback;
        successCallback.actionReportEnabled = false;
        successCallback.statusReportEnabled = false;
        successCallback.dialogEnabled = false;
      }
      callback.onSuccess(user);
      // Without a controller login callback, the login screen is closed here after the success
      // callback has run.
      if (this.controller.loginCallback == null)
        LoginUtils.finishLoginActivity(this.activity);
    }
    else
    {
      // With no success callback, the user is logged in directly, using the API type that the
      // recommend-user manager derives from the controller's login type.
      UserCenter.getInstance(this.activity).loginSuccess(user, RecommendUserManager.getInstance().getCreateUserApiType(this.controller.loginType));
    }
    // The subject is completed in both branches, after the user has been handled.
    PublishSubject<User> subject = this.controller.subject;
    if (subject != null)
      subject.onCompleted();
  }
}
