/** Stand-in for the maker's passport UserApi factory: hands out the in-process sign-in service. */
package com.meituan.passport.api;

public final class UserApiFactory {
    private static final UserApiFactory INSTANCE = new UserApiFactory();

    private UserApiFactory() {
    }

    public static UserApiFactory getInstance() {
        return INSTANCE;
    }

    public UserApi create() {
        return PassportSignInService.getInstance();
    }
}
