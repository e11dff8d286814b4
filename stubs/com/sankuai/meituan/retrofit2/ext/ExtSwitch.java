package com.sankuai.meituan.retrofit2.ext;

/** Stand-in for the maker's retrofit: switch for the call extras (ExtraContext). */
public final class ExtSwitch {
    public static volatile boolean enabled = true;

    private ExtSwitch() {
    }
}
