/** Stand-in for the maker's dynamic native-library loader: libraries are fetched at run time by a download service that this build doesn't have, so none is available. */
package com.meituan.android.loader;

public final class DynLoader {
    private DynLoader() {
    }

    /** Whether the named library (at least the given version) has been downloaded. */
    public static boolean available(String name, int minVersion) {
        return false;
    }

    /**
     * Asks for the libraries to be downloaded. There is no download service in this build, so the
     * listener is told at once that the download failed.
     */
    public static void toggleDownload(DynLoaderListener listener, DynParams params, boolean force) {
        if (listener != null) {
            listener.onDynDownloadFailure();
        }
    }

    /**
     * Registers a callback told once the loader is ready for the named library. This loader has no
     * download service to wait for, so it is ready at once.
     */
    public static void addInitListener(String name, DynLoadCallback callback) {
        if (callback != null) {
            callback.onLoaded();
        }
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
