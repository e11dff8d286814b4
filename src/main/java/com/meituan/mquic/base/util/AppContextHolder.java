/*
 * Static slot for the application context, which ConnectivityReceiver reads to find the
 * connectivity service.
 */
package com.meituan.mquic.base.util;

import android.annotation.SuppressLint;
import android.content.Context;

public final class AppContextHolder {

    @SuppressLint("StaticFieldLeak") public static Context appContext;
}
