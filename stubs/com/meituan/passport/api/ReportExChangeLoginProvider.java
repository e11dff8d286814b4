/** Stand-in for the maker's passport service interface (loaded as "passport.exchange.report"): login-token checks and reports of an account switch. */
package com.meituan.passport.api;

import com.meituan.passport.pojo.User;

public interface ReportExChangeLoginProvider {
    void isLoginMonitor(String token);

    void reportExChangeableUserLogin(User oldUser, User newUser);
}
