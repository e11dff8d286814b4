/** Stand-in for the maker's JS bridge empty request. */
package com.meituan.msi.bean;

public class EmptyParam {
}
