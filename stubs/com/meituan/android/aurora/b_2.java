/** Stand-in for the maker's Aurora launch framework: the short name under which the app reaches the task runner. */
package com.meituan.android.aurora;

public final class b_2 {
    public static final AuroraTaskRunner d = AuroraTaskRunner.instance;

    private b_2() {
    }
}
