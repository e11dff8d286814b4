/** Stand-in for the maker's JS bridge mtCheckSession answer. */
package com.meituan.msi.adapter.mtlogin;

public class MtCheckSessionResponse {
    public boolean isLogin;
}
