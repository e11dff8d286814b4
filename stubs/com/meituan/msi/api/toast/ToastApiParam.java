/** Stand-in for the maker's JS bridge data object ToastApiParam: the fields its callers use. */
package com.meituan.msi.api.toast;


public class ToastApiParam {

}
