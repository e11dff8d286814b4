/** Stand-in for the maker's JS bridge empty request. */
package com.meituan.msi.bean;

public class EmptyParam {
    public static final EmptyParam INSTANCE = new EmptyParam();
}
