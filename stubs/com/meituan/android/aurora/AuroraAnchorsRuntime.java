/** Stand-in for the maker's Aurora launch framework: the launch state that SecondaryTasks moves on. */
package com.meituan.android.aurora;

public final class AuroraAnchorsRuntime {
    public static volatile int state;

    private AuroraAnchorsRuntime() {
    }
}
