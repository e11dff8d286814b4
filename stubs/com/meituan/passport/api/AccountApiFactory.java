/** Stand-in for the maker's passport AccountApi factory: hands out the in-process sign-in service. */
package com.meituan.passport.api;

public final class AccountApiFactory {
    private static final AccountApiFactory INSTANCE = new AccountApiFactory();

    private AccountApiFactory() {
    }

    public static AccountApiFactory getInstance() {
        return INSTANCE;
    }

    public AccountApi create() {
        return PassportSignInService.getInstance();
    }
}
