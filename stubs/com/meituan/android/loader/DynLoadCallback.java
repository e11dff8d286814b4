/** Stand-in for the maker's dynamic native-library loader: told once the loader is ready for a library. */
package com.meituan.android.loader;

public interface DynLoadCallback {
    void onLoaded();
}
