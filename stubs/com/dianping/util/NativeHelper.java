// dianping util's native crypto helper: its native library isn't there, so it reports unavailable and callers use their Java cipher.
package com.dianping.util;

public final class NativeHelper {
    public static final boolean available = false;

    private NativeHelper() {
    }

    /** Native decrypt: null when the library isn't loaded. */
    public static byte[] ndug(byte[] content, byte[] key, byte[] iv) {
        return null;
    }

    /** Native encrypt into out: false when the library isn't loaded. */
    public static boolean ne(byte[] in, byte[] out, byte[] key, byte[] iv) {
        return false;
    }
}
