/*
 * Turns each user change reported by UserManager into a UserLoginStatusChangeEvent. The old and
 * new users fix the status, and the app's uuid is always copied in. For login or update, the new
 * user's fields are also copied into an MTUserInfo. No state is kept between calls, and every call
 * builds a fresh event.
 */
package com.meituan.msi.user;

import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.mark.ability.msi.MsiAppInfoProvider;
import com.meituan.msi.MsiGlobals;
import com.meituan.msi.adapter.mtlogin.MtUserInfoResponse;
import com.meituan.msi.adapter.mtlogin.UserLoginStatusChangeEvent;
import com.meituan.msi.log.MsiLog;
import com.meituan.msi.module.BaseApiModule;
import com.meituan.passport.pojo.User;

/**
 * description: 用户登录状态改变事件
 */

public class OnUserLoginStatusChangeEvent extends BaseApiModule
    implements UserManager.UserChangeListener {
  @Override
  public final void onUserChanged(User oldUser, User newUser) {
    UserLoginStatusChangeEvent event = new UserLoginStatusChangeEvent();
    // Null to non-null is login, null to null is unknown, non-null to null is logout, and two
    // non-null users are update.
    if (oldUser == null) {
      if(newUser != null){
        event.status = UserLoginStatusChangeEvent.STATUS_LOGIN;
      }else {
        event.status = UserLoginStatusChangeEvent.STATUS_UNKNOWN;
      }
    } else if (newUser == null) {
      event.status = UserLoginStatusChangeEvent.STATUS_LOGOUT;
    } else {
      event.status = UserLoginStatusChangeEvent.STATUS_UPDATE;
    }
    // Throws ClassCastException if the global provider factory is not an MsiAppInfoProvider.
    MsiAppInfoProvider appInfoProvider = (MsiAppInfoProvider) MsiGlobals.providerFactory;
    event.uuid = appInfoProvider.getUuid();
    // A null new user means the status is logout or unknown, so userInfo is left unset.
    if (newUser == null) {
      MsiLog.e("onUserLoginStatusChange assignUserInfoAndUUid because user is null");
    } else if (UserLoginStatusChangeEvent.STATUS_LOGIN.equals(event.status)
        || UserLoginStatusChangeEvent.STATUS_UPDATE.equals(event.status)) {
      MtUserInfoResponse.MTUserInfo userInfo = new MtUserInfoResponse.MTUserInfo();
      // are username & avatarUrl & token allowed to be empty string when user has logged in ?
      userInfo.nickName = TextUtils.isEmpty(newUser.username) ? "" : newUser.username;
      userInfo.avatarUrl = TextUtils.isEmpty(newUser.avatarurl) ? "" : newUser.avatarurl;
      // Gender, country and language are fixed values, not read from the user.
      userInfo.gender = 0;
      CIPStorageCenter cipStorage = MsiGlobals.cipStorage;
      userInfo.country = "中国";
      userInfo.language = "zh_CN";
      // token is permitted to be empty string
      userInfo.token = TextUtils.isEmpty(newUser.token) ? "" : newUser.token;
      userInfo.userId = newUser.id;
      // Decimal text of the numeric id, e.g. 123 becomes "123".
      userInfo.userIdString = String.valueOf(userInfo.userId);
      userInfo.userChannel = newUser.userChannel;
      event.userInfo = userInfo;
    } else {
      //此处已经能确定event.status是 'unknown'或'logout'
      MsiLog.e("onUserLoginStatusChange assignDefaultUserInfo fail because event.status is logout or unknown");
    }
  }
}
