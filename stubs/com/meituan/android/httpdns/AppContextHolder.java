/** Stand-in for the maker's HTTP DNS SDK: the application context and the current city that its reports carry. */
package com.meituan.android.httpdns;

import android.content.Context;

public final class AppContextHolder {
    public static volatile Context appContext;
    public static volatile String cityId = "";

    private AppContextHolder() {
    }
}
