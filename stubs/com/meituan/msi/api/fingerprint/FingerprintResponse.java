/** Stand-in for the maker's JS bridge data object FingerprintResponse: the fields its callers use. */
package com.meituan.msi.api.fingerprint;


public class FingerprintResponse {
    public String deviceFingerprintData;
}
