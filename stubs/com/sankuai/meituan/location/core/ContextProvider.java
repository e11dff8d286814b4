/** Stand-in for the maker's location SDK: the application context it works in. */
package com.sankuai.meituan.location.core;

import android.content.Context;

public final class ContextProvider {
    private ContextProvider() {
    }

    public static Context getContext() {
        return com.meituan.android.singleton.c_2.a;
    }
}
