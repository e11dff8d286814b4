/** Stand-in for the maker's singleton holders: the application context under the names callers read. */
package com.meituan.android.singleton;

import android.content.Context;

public final class AppContextHolder {
    public static Context context = com.meituan.android.singleton.a.currentApplication();
    public static Context appContext = context;
    public static Context applicationContext = context;

    private AppContextHolder() {
    }
}
