/** Stand-in for the maker's JS bridge data object LocationResult: the fields its callers use. */
package com.meituan.msi.location;


public interface LocationResult {
    void onResult(int status, com.meituan.msi.api.location.MsiLocation location, String errMsg);
}
