/** Stand-in for the maker's QR scanner helper that pauses live scanning while an album image is decoded. */
package com.meituan.android.edfu.mbar.util;

public final class f {
    private f() {}

    /** Pauses live scanning on the given scan page. */
    public static void c(Object page) {
        if (page instanceof com.meituan.android.edfu.mbar.view.a) {
            ((com.meituan.android.edfu.mbar.view.a) page).p = true;
        }
    }
}
