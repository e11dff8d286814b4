/** Stand-in for the maker's JS bridge data object FontFaceParams: the fields its callers use. */
package com.meituan.msi.api.font;


public class FontFaceParams {
    public String source;
}
