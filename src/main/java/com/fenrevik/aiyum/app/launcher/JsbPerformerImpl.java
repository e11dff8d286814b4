/*
 * Answers JS bridge calls from web pages. getUserInfo gathers the current account's ids, token,
 * name and avatar from AccountManager, plus the union id from Mark's environment, into a
 * LoginResult. It then returns that result through the success callback.
 */
package com.fenrevik.aiyum.app.launcher;

import com.dianping.titans.js.IJSHandlerDelegate;
import com.dianping.titansadapter.AbstractJSBPerformer;
import com.meituan.mark.baseline.Mark;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.feature.AccountManager;

public final class JsbPerformerImpl extends AbstractJSBPerformer {

  @Override
  public void getUserInfo(IJSHandlerDelegate<com.dianping.titansmodel.e_2> handlerDelegate) {
    LoginResult loginResult = new LoginResult();
    AccountManager accountManager = AccountManager.INSTANCE;
    // Each AccountManager getter is called once, so the result reflects the account state at the
    // moment of this call.
    loginResult.userIdString = accountManager.getUserIdString();
    loginResult.yumUserId = accountManager.getUserId();
    loginResult.token = accountManager.getToken();
    UserInfoDTO userInfoDTO = accountManager.getUserInfo();
    // When there is no user info, name and avatar become empty strings rather than null, so the
    // page never receives null for these two fields.
    loginResult.userName = userInfoDTO == null ? "" : userInfoDTO.name;
    loginResult.avatarUrl = userInfoDTO != null ? userInfoDTO.avatarUrl : "";
    loginResult.unionId = Mark.environment().unionId();
    // Success is reported unconditionally; this method has no failure path.
    handlerDelegate.successCallback(loginResult);
  }

  @Override
  public void login(final IJSHandlerDelegate<com.dianping.titansmodel.c_2> jsResponseCallback) {
  }

  @Override
  public void logout(IJSHandlerDelegate<com.dianping.titansmodel.c_2> handlerDelegate) {
  }

  @Override
  public void bind(com.dianping.titansmodel.apimodel.a apiModel, IJSHandlerDelegate<Object> jsHandler) {
  }

  @Override
  public void share(com.dianping.titansmodel.apimodel.f apiModel,
      final IJSHandlerDelegate<com.dianping.titansmodel.d_2> jsHandler) {
  }

  @Override
  public void pay(com.dianping.titansmodel.apimodel.e_2 payParams, IJSHandlerDelegate<Object> jsHandler) {
  }

  @Override
  public void getFingerprint(com.dianping.titansmodel.apimodel.c_2 apiModel, IJSHandlerDelegate<Object> jsHandler) {
  }

  @Override
  public void getCityInfo(IJSHandlerDelegate<Object> jsHandler) {
  }

  @Override
  public void uploadPhoto(com.dianping.titansmodel.apimodel.g apiModel, IJSHandlerDelegate<Object> jsHandler) {
  }
}
