package com.meituan.android.common.locate.platform.logs;

import android.content.Context;
import android.os.Build;

import com.ztuni.impl.AppContextProvider;

import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the maker's locate SDK: the base of its log collectors, which fills the fields every log line carries. */
public class LogDataWrapper {

    /** The time, the OS level and the app's package. */
    public void addCommonParams(ConcurrentHashMap<String, String> map) {
        map.put("ts", String.valueOf(System.currentTimeMillis()));
        map.put("os_sdk", String.valueOf(Build.VERSION.SDK_INT));
        Context context = AppContextProvider.getContext();
        if (context != null) map.put("pkg", context.getPackageName());
    }

    /** Puts the pair; a null key or value (which the map refuses) is left out. */
    public void put(ConcurrentHashMap<String, String> map, String key, String value) {
        if (key != null && value != null) map.put(key, value);
    }
}
