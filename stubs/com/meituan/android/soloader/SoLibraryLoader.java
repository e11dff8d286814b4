/** Stand-in for the maker's native-library loader: loads a library by name through the system loader (the maker's libraries are not shipped here, so their loads fail). */
package com.meituan.android.soloader;

public final class SoLibraryLoader {
    private SoLibraryLoader() {}

    public static void loadLibrary(String name) {
        System.loadLibrary(name);
    }
}
