/** Stand-in for the maker's phoenix (page prefetch) SDK: its working mode. */
package com.meituan.phoenix;

public final class PhoenixConfig {
    public static volatile int mode;

    private PhoenixConfig() {
    }
}
