/** Stand-in for the maker's storage SDK: the storage governance config (cleaning is off; the strategies read their state from storage). */
package com.meituan.android.cipstorage;

public final class CIPSConfig {
}
