/** Stand-in for the maker's passport third-party login handler a host may hand to the login pages: which login types it can run. */
package com.meituan.passport.login;

public interface LoginHandler {
    boolean isSupported(String type);
}
