/** Stand-in for the maker's JS bridge data object FingerprintResult: the fields its callers use. */
package com.meituan.msi.addapter.fingerprint;


public class FingerprintResult {
    public String fingerprint;
}
