/*
 * Holds process-wide network state in static fields: the application, the environment info and a
 * factory reference. isLabEnabled reads the lab flag from the net info of the reference's outer
 * factory and gives false when a link is null. getNetInfo falls back to the EMPTY placeholder, so
 * it never returns null.
 */
package com.sankuai.meituan.kernel.net.base;

import android.app.Application;

import com.sankuai.meituan.kernel.net.NetInfo;
import com.sankuai.meituan.kernel.net.impl.INetFactoryImpl;

public final class NetEnv {
    public static Application application;
    public static NetEnvInfo netInfo;
    public static NetFactoryRef factoryRef;

    public static boolean isLabEnabled() {
        // Copies the static field into a local so the null check and the later use see the same
        // reference even if factoryRef is reassigned in between.
        NetFactoryRef ref = factoryRef;
        boolean enabled = false;
        if (ref != null) {
            // Reads the net info held by the outer factory instance of the reference
            NetInfo info = ((INetFactoryImpl.FactoryRef) ref).this$0.netInfo;
            if (info != null) {
                enabled = info.isLabEnabled();
            }
        }
        return enabled;
    }

    public static NetEnvInfo getNetInfo() {
        final NetEnvInfo info = NetEnv.netInfo;
        return info == null ? NetEnvInfo.EMPTY : info;
    }

    public static interface NetFactoryRef {
    }
}
