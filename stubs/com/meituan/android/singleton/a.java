/**
 * Stand-in for the maker's singleton holders (application holder, under its shrunk name): the
 * running Application, read from the framework when the class is first used.
 */
package com.meituan.android.singleton;

import android.app.Application;

public final class a {
    public static Application a = currentApplication();

    private a() {
    }

    static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }
}
