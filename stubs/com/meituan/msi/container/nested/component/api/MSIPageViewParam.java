/** Stand-in for the maker's JS bridge nested page view properties: the fields its callers use. */
package com.meituan.msi.container.nested.component.api;

public class MSIPageViewParam {
    public String type;
    public boolean autoHeight;
}
