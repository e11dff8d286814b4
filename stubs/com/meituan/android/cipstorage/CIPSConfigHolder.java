/** Stand-in for the maker's storage SDK: holds the storage governance config in use. */
package com.meituan.android.cipstorage;

public final class CIPSConfigHolder {
    public static volatile CIPSConfig config = new CIPSConfig();

    private CIPSConfigHolder() {
    }
}
