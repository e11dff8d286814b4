/** Stand-in for the maker's JS bridge data object WXAuthInfoResult: the fields its callers use. */
package com.meituan.msi.adapter.wxauthinfo;


public class WXAuthInfoResult {

}
