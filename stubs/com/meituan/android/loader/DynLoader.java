/** Stand-in for the maker's dynamic native-library loader: libraries are fetched at run time by a download service that this build doesn't have, so none is available. */
package com.meituan.android.loader;

public final class DynLoader {
    private DynLoader() {
    }

    /** Whether the named library (at least the given version) has been downloaded. */
    public static boolean available(String name, int minVersion) {
        return false;
    }

    /** Loads a downloaded library; false when it isn't there. */
    public static boolean load(String name) {
        if (!available(name, 0)) {
            return false;
        }
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
