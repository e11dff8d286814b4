/** Stand-in for the maker's storage SDK: told on the main thread when a store changes. */
package com.meituan.android.cipstorage;

public interface ChangeListener {
    void onChanged(String name, String key);

    void onClear();
}
