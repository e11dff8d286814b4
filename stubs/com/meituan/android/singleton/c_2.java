/**
 * Stand-in for the maker's singleton holders (application-context holder, under its shrunk name):
 * the application context, taken from the running Application when the class is first used and
 * settable by the launch tasks.
 */
package com.meituan.android.singleton;

import android.content.Context;

public final class c_2 {
    public static Context a = com.meituan.android.singleton.a.currentApplication();

    private c_2() {
    }
}
