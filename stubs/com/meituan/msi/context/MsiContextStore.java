/** Stand-in for the maker's JS bridge data object MsiContextStore: the fields its callers use. */
package com.meituan.msi.context;


public interface MsiContextStore {

}
