/** Stand-in for the maker's passport URL plugin: the host app supplies the in-app web page URL. */
package com.meituan.passport.plugins;

public abstract class UrlProvider {
    public abstract String getWebPageUrl();
}
