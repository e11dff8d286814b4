/** Stand-in for the maker's Cronet fork (a native network stack, not served; its library is not present here): loads the native library; it is not shipped, so loading fails. */
package org.chromium.meituan.net.impl;

import android.content.Context;

public final class CronetLibraryLoader {
    private CronetLibraryLoader() {}

    public static void a(Context context, Object engineBuilder) {
        throw new UnsatisfiedLinkError("cronet native library is not available");
    }
}
