/** Stand-in for the maker's card-scanner SDK: the page that hosts a scan presenter. */
package com.meituan.android.edfu.cardscanner;

public interface ScanHost {
}
