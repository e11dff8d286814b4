/** Stand-in for the maker's JS bridge canIUse answer. */
package com.meituan.msi.api.caniuse;

public class CanIUseApiResponse {
    public boolean result;
}
