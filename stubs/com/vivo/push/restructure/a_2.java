/** Stand-in for the vivo push SDK (a device push service, not served): the SDK core; b() is the application context of the process. */
package com.vivo.push.restructure;

import android.content.Context;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public Context b() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
