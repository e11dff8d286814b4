/** Stand-in for the China Unicom one-key login SDK (a carrier sign-in service, not served): the process's Application context, found through the framework, and whether the process is 64-bit. */
package com.ztuni.impl;

import android.content.Context;
import android.os.Process;

public final class AppContextProvider {
    private AppContextProvider() {}

    /** Asked each time, so it is the application of the process as it is now. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static boolean is64Bit() {
        return Process.is64Bit();
    }
}
