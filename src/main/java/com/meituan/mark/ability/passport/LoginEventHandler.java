/*
 * Keeps Mark's environment in step with the passport login state. For login and update events it
 * copies the login type, user id and token into Mark, and it ignores every other event type.
 */
package com.meituan.mark.ability.passport;

import android.app.Application;

import com.meituan.mark.baseline.Mark;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

import rx.functions.Action1;

public final class LoginEventHandler implements Action1 {

  public final Application application;

  public LoginEventHandler(Application application) {
    this.application = application;
  }

  @Override
  public final void call(Object o) {
    // The cast assumes the observable emits only LoginEvent; any other object throws
    // ClassCastException.
    UserCenter.LoginEvent loginEvent = (UserCenter.LoginEvent) o;
    if (UserCenter.LoginEventType.login.equals(loginEvent.type) || UserCenter.LoginEventType.update.equals(loginEvent.type)) {
      User user = loginEvent.user;
      Mark.updateEnvironment("loginType", UserCenter.getInstance(application).getLoginType());
      // The numeric id is stored as text, for example 42 becomes "42", which NetworkEnvConfig.k
      // parses back to a long.
      Mark.updateEnvironment("userId", Long.toString(user.id));
      Mark.updateEnvironment("userLoginToken", user.token);
    }
  }
}
