/*
 * Sends the verify-login request once a verification step emits its value. It builds the
 * verify-login service from the request code, the confirm data's user ticket and the response
 * code, and wires ResumeSuccessCallback and ResumeFailureCallback to the holder's controller. It
 * then executes the service. Nothing is sent when the account API is null or the controller has no
 * subject.
 */
package com.meituan.passport.handler.resume;

import com.meituan.passport.LoginActivity;
import com.meituan.passport.ServiceFactory;
import com.meituan.passport.ServiceLocator;
import com.meituan.passport.api.AccountApi;
import com.meituan.passport.bindphone.BindPhoneActivity;
import com.meituan.passport.pojo.YodaConfirmData;
import com.meituan.passport.pojo.request.AccountRequest;
import com.meituan.passport.service.BaseLoginService;
import com.meituan.passport.service.BaseService;
import com.meituan.passport.service.ServiceType;

import java.util.Objects;

import androidx.fragment.app.FragmentActivity;
import rx.functions.Action1;

public final class YodaVerifyAction
  implements Action1
{
  public final ResumeController.YodaResponseHolder holder;
  public final AccountApi accountApi;
  public final String requestCode;
  public final YodaConfirmData confirmData;
  public final String responseCode;
  public final FragmentActivity activity;

  public YodaVerifyAction(ResumeController.YodaResponseHolder holder, AccountApi accountApi, String requestCode, YodaConfirmData confirmData, String responseCode, FragmentActivity activity)
  {
    this.holder = holder;
    this.accountApi = accountApi;
    this.requestCode = requestCode;
    this.confirmData = confirmData;
    this.responseCode = responseCode;
    this.activity = activity;
  }

  @Override
  public final void call(Object value)
  {
    ResumeController.YodaResponseHolder holder = this.holder;
    AccountApi accountApi = this.accountApi;
    String requestCode = this.requestCode;
    YodaConfirmData confirmData = this.confirmData;
    String responseCode = this.responseCode;
    FragmentActivity activity = this.activity;
    // The emitted value must be a String, or this cast throws.
    String result = (String)value;
    // A null holder throws here, before any request is built.
    Objects.requireNonNull(holder);
    if (accountApi != null)
    {
      ResumeController controller = holder.controller;
      if (controller.subject != null)
      {
        // confirmData must be non-null on this path, because its user ticket goes into the
        // request.
        String userTicket = confirmData.userTicket;
        ServiceFactory factory = ServiceLocator.getInstance();
        ServiceType type = ServiceType.TYPE_VERIFY_LOGIN;
        // Assumes the locator returns a BaseLoginService for this type;
        // anything else fails the casts.
        BaseService service = factory.createService(type);
        // Parameters are set on the generic service first; the cast below only adds the
        // login-specific wiring.
        service.setParams(new AccountRequest(requestCode, userTicket, responseCode));
        BaseLoginService loginService = (BaseLoginService)service;
        loginService.setActivity(activity);
        // Both callbacks share the controller, so success and failure both report back to the same
        // subject.
        loginService.callback = new ResumeSuccessCallback(controller, activity);
        loginService.failureCallback = new ResumeFailureCallback(controller, activity);
        // Only the login and bind-phone screens pass the controller's login callback to the
        // service; from other activities the service keeps its own.
        if ((activity instanceof LoginActivity) || (activity instanceof BindPhoneActivity))
          loginService.loginCallback = controller.loginCallback;
        loginService.execute();
      }
    }
  }
}
