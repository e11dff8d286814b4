/*
 * Supplies app identity strings to the location code: the package name, the version name and a
 * short process label. A lazily created singleton reads the version once through PackageManager.
 * The static helpers read static fields and fall back to the application context or to
 * LocationUtils when those fields are empty. Both label methods reduce a process name to the
 * segment after the first colon, and return a name without a colon whole.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.mapfoundation.mapuuid.MapUuid;
import com.ztuni.impl.AppContextProvider;

public final class AppInfo {

    public static AppInfo instance;

    public String versionName;

    public static String packageName;

    public static String processName = "";

    public static String processNameFallback = "";

    /**
     * With a null context nothing is set: versionName stays null and the static packageName keeps
     * its old value. A failed lookup is logged and also leaves versionName null.
     */
    public AppInfo(Context context) {
        if (context == null) {
            return;
        }
        packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            this.versionName = packageInfo.versionName;
        } catch (Exception e) {
            LogUtils.logException(AppInfo.class, e);
        }
    }

    /**
     * Only the first call's context is used; later calls return the same object even if that first
     * context was null.
     */
    public static synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo(context);
        }
        return instance;
    }

    /**
     * Returns null if the field is empty and no application context is available yet.
     */
    public static String getPackageName() {
        Context context = AppContextProvider.getContext();
        if (TextUtils.isEmpty(packageName) && context != null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static String fallbackId;

    /**
     * Uses the processName field when set, otherwise asks LocationUtils. "com.app:push" splits to
     * ["com.app", "push"] and returns "push"; "a:b:c" returns "b". "com.app:" splits to one
     * element because Java drops trailing empty strings, so the result is "".
     */
    public static String getProcessName() {
        String name;
        if (TextUtils.isEmpty(processName)) {
            name = LocationUtils.getCurrentProcessName();
        } else {
            name = processName;
        }

        if (TextUtils.isEmpty(name)) {
            return "";
        }

        if (name.contains(":")) {
            String[] names = name.split(":");

            if (names != null && names.length > 1) {
                if (!TextUtils.isEmpty(names[1])) {
                    return names[1];
                } else {
                    return "";
                }
            } else {
                return "";
            }
        }
        return name;
    }

    /**
     * A non-empty MapUuid.getUuid() wins; only when it is empty is processNameFallback parsed with
     * the same colon rule as getProcessName.
     */
    public static String getMapUuidOrProcessName() {
        String uuid = MapUuid.getUuid();
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        String name = processNameFallback;

        if (TextUtils.isEmpty(name)) {
            return "";
        }

        if (name.contains(":")) {
            String[] names = name.split(":");

            if (names != null && names.length > 1) {
                if (!TextUtils.isEmpty(names[1])) {
                    return names[1];
                } else {
                    return "";
                }
            } else {
                return "";
            }
        }
        return name;
    }
}
