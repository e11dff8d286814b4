/** Stand-in for the maker's sign-in SDK (passport): what a request listener decides for a request, as a pair (first: its Priority). */
package com.meituan.passport.login;

public final class LoginInterceptResult {
    public final Object first;
    public final Object second;

    public LoginInterceptResult(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
