/*
 * Reads the SDK version, the device's primary CPU ABI and a local container bean, then returns
 * null without building a list.
 */
package com.meituan.android.loader.impl.utils;

import android.os.Build;

import com.meituan.android.loader.impl.DynLog;
import com.meituan.android.soloader.utils.SdkVersionUtils;

import java.util.ArrayList;
import java.util.List;

public final class LoaderAbiUtils {
    public static List getAbiList() {
        SdkVersionUtils.getAndroidSdkVersion();
        String cpuAbi = Build.CPU_ABI;
        DynLog.getLocalContainerBean();
        new ArrayList();
        return null;
    }
}
