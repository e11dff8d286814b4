/** Stand-in for Logan's device facts: the app version, the device id sent with the files, and the install id kept in a file. */
package com.dianping.networklog;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

import dianping.com.nvlinker.NVLinker;

public final class DeviceInfo {
    /** Whether the upload reports its key factor. */
    public static volatile boolean enabled;
    public static volatile String uuid;

    private DeviceInfo() {
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The union id of the device, "" before it is known. */
    public static String getDeviceId(Context context) {
        String id = NVLinker.isLinkerInit() ? NVLinker.getUnionID() : null;
        return id == null ? "" : id;
    }

    /** The device id and app version the log files are keyed by. */
    public static String getExtraInfo(Context context) {
        return getDeviceId(context) + "_" + (context == null ? "" : getVersionName(context));
    }

    public static File getUuidFile() {
        Context context = Logan.getContext();
        return context == null ? null : new File(context.getFilesDir(), "logan_uuid");
    }
}
