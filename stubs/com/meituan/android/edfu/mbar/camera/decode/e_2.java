/** Stand-in for the maker's QR scanner decoder holder: the frame the last decode started from. */
package com.meituan.android.edfu.mbar.camera.decode;

public final class e_2 {
    public static Object k_2;

    private e_2() {}
}
