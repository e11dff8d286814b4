/** Stand-in for the maker's passport OpenApi factory: hands out the in-process sign-in service. */
package com.meituan.passport.api;

public final class OpenApiFactory {
    private static final OpenApiFactory INSTANCE = new OpenApiFactory();

    private OpenApiFactory() {
    }

    public static OpenApiFactory getInstance() {
        return INSTANCE;
    }

    public OpenApi create() {
        return PassportSignInService.getInstance();
    }
}
