/** Stand-in for the maker's JS bridge data object UnbindWxAccountParam: the fields its callers use. */
package com.meituan.msi.api.wxauthinfo;


public class UnbindWxAccountParam {

}
