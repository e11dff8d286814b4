/** Stand-in for the maker's JS bridge data object OpenWxMiniProgramParam: the fields its callers use. */
package com.meituan.msi.api.router;


public class OpenWxMiniProgramParam {
    public String miniProgramId;
    public String path;
    public int type;
}
