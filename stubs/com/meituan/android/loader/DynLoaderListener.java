/** Stand-in for the maker's dynamic native-library loader: told how a library download ended. */
package com.meituan.android.loader;

public interface DynLoaderListener {
    void onDynDownloadSuccess();

    void onDynDownloadFailure();
}
