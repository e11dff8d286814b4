/** Stand-in for the maker's storage SDK: the host's error callback handed in with the config. */
package com.meituan.android.cipstorage;

public interface Executable {
}
