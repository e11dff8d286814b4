/** Stand-in for the maker's passport module interface: asks the server whether the user may log out now. */
package com.meituan.passport.api;

import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.LogoutResult;

public interface CheckLogoutServiceProvider {
    void canLogoutAsync(String token, LogoutInfo logoutInfo, ICallbackBase<LogoutResult> callback);
}
