/** Stand-in for the maker's passport VerifyApi factory: hands out the in-process sign-in service. */
package com.meituan.passport.api;

public final class VerifyApiFactory {
    private static final VerifyApiFactory INSTANCE = new VerifyApiFactory();

    private VerifyApiFactory() {
    }

    public static VerifyApiFactory getInstance() {
        return INSTANCE;
    }

    public VerifyApi create() {
        return PassportSignInService.getInstance();
    }
}
