/** Stand-in for the maker's cookie-manager SDK: one cookie to be synced into the WebView cookie store. */
package com.meituan.android.cookiemanager.protocol;

import java.util.Date;
import java.util.List;

public interface Cookie {
    void flush();

    List<String> getDomains();

    Date getExpires();

    String getName();

    String getValue();

    boolean isHttpOnly();

    void setDomains(List<String> domains);
}
