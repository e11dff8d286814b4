package com.meituan.android.common.locate.loader;

import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the maker's locate SDK: string options of one location request. */
public class LocateOptionsImpl {
    final ConcurrentHashMap<String, String> options = new ConcurrentHashMap<>();

    /** Sets an option; a null value removes it. */
    public void b(String key, String value) {
        if (key == null) return;
        if (value == null) options.remove(key);
        else options.put(key, value);
    }

    public String getOption(String key) {
        return key == null ? null : options.get(key);
    }
}
