/** Stand-in for the maker's WebView engine: the saved form data and HTTP auth store that a WebView implementation supplies. */
package com.meituan.mtwebkit;

public abstract class MTWebViewDatabase {
    public abstract void clearFormData();

    public abstract void clearHttpAuthUsernamePassword();

    public abstract void clearUsernamePassword();

    public abstract String[] getHttpAuthUsernamePassword(String host, String realm);

    public abstract boolean hasFormData();

    public abstract boolean hasHttpAuthUsernamePassword();

    public abstract boolean hasUsernamePassword();

    public abstract void setHttpAuthUsernamePassword(String host, String realm, String username, String password);
}
