/** Stand-in for the maker's passport login page check before a third-party login starts: whether the agreement is accepted. */
package com.meituan.passport.login;

public interface LoginFragmentCallback {
    boolean checkAgreement(String oAuthResponse);
}
