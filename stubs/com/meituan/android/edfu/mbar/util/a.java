/** Stand-in for the maker's QR scanner state flags, reset by each scan page before it starts. */
package com.meituan.android.edfu.mbar.util;

public final class a {
    public static boolean b;
    public static boolean c;
    public static int d;
    public static int e;
    public static int f;

    private a() {}
}
