/** Stand-in for the maker's JS bridge data object AccessibilityResponse: the fields its callers use. */
package com.meituan.msi.api.accessibility;


public class AccessibilityResponse {
    public boolean open;
}
