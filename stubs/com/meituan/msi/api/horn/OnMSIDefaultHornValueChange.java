/** Stand-in for the maker's JS bridge data object OnMSIDefaultHornValueChange: the fields its callers use. */
package com.meituan.msi.api.horn;


public class OnMSIDefaultHornValueChange {
    public String type;
    public String content;
    public boolean enable;
}
