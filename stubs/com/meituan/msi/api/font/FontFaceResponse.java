/** Stand-in for the maker's JS bridge data object FontFaceResponse: the fields its callers use. */
package com.meituan.msi.api.font;


public class FontFaceResponse {

}
