/** Stand-in for the maker's canvas network settings: the one configuration the request API uses. */
package com.meituan.android.mtc.utils.network;

public enum NetworkConfig {
    DEFAULT
}
