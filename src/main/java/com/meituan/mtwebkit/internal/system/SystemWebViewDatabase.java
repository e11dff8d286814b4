/*
 * Exposes the platform WebViewDatabase, which holds saved form data and HTTP authentication
 * credentials, through MTWebViewDatabase. Each method forwards its arguments and result unchanged
 * to the single database instance obtained when this object is created.
 */
package com.meituan.mtwebkit.internal.system;

import android.webkit.WebViewDatabase;

import com.meituan.mtwebkit.MTWebViewDatabase;
import com.meituan.mtwebkit.internal.AppContextProvider;

public final class SystemWebViewDatabase extends MTWebViewDatabase {

    /**
     * Fetched once at construction using AppContextProvider's context, and every later method
     * reuses this instance.
     */
    public WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(AppContextProvider.getContext());

    @Override
    public final void clearFormData() {
        webViewDatabase.clearFormData();
    }

    @Override
    public final void clearHttpAuthUsernamePassword() {
        webViewDatabase.clearHttpAuthUsernamePassword();
    }

    @Override
    public final void clearUsernamePassword() {
        webViewDatabase.clearUsernamePassword();
    }

    @Override
    public final String[] getHttpAuthUsernamePassword(String host, String realm) {
        // Returns the platform's stored credentials for this host and realm as given, with no
        // filtering or conversion.
        return webViewDatabase.getHttpAuthUsernamePassword(host, realm);
    }

    @Override
    public final boolean hasFormData() {
        return webViewDatabase.hasFormData();
    }

    @Override
    public final boolean hasHttpAuthUsernamePassword() {
        return webViewDatabase.hasHttpAuthUsernamePassword();
    }

    @Override
    public final boolean hasUsernamePassword() {
        return webViewDatabase.hasUsernamePassword();
    }

    @Override
    public final void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        webViewDatabase.setHttpAuthUsernamePassword(host, realm, username, password);
    }
}
