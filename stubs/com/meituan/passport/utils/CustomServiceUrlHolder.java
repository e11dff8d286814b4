/** Stand-in for the maker's passport holder of the customer-service (help) page URL, as CustomServiceUrlCallback stores it (URL-encoded). */
package com.meituan.passport.utils;

import android.content.Context;

public final class CustomServiceUrlHolder {
    private static final CustomServiceUrlHolder INSTANCE = new CustomServiceUrlHolder();

    public volatile String url;

    public static CustomServiceUrlHolder getInstance() {
        return INSTANCE;
    }

    /** The stored help page URL, or null while none was fetched. */
    public String getHelpUrl(Context context) {
        return url;
    }
}
