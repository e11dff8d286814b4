/** Stand-in for the maker's JS bridge mtLogout parameters. */
package com.meituan.msi.adapter.mtlogin;

public class MtLogoutParam {
    public String eventFrom;
}
