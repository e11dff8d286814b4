/**
 * Stand-in for the maker's passport mobile-bind login service. Its bind call goes through the account
 * API (DelegatingCallback builds it from the request code, the mobile number and the SMS code), which
 * the sign-in stand-in refuses, so a login here never succeeds.
 */
package com.meituan.passport.service;

import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.RequestParams;

public class MobileBindLoginService extends BaseLoginService<RequestParams, User> {

    @Override
    public void execute() {
        // The sign-in stand-in offers no mobile binding: there is nothing to send.
    }
}
