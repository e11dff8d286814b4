/** Stand-in for the China Unicom one-key login SDK (a carrier sign-in service, not served): the process's Application context, found through the framework, and whether the process is 64-bit. */
package com.ztuni.impl;

import android.content.Context;
import android.os.Process;

public final class AppContextProvider {
    private AppContextProvider() {}

    private static volatile Context context;

    public static Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                context = (Context) app;
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return context;
    }

    public static boolean is64Bit() {
        return Process.is64Bit();
    }
}
