package com.meituan.android.common.locate.api;

import java.util.HashSet;

/** Stand-in for the maker's locate SDK: the sessions opened through its API. */
public final class ApiSessionHolder {
    private static final ApiSessionHolder INSTANCE = new ApiSessionHolder();

    public final HashSet<String> sessions = new HashSet<>();

    private ApiSessionHolder() {
    }

    public static ApiSessionHolder getInstance() {
        return INSTANCE;
    }
}
