/** Stand-in for the maker's JS bridge login answer. */
package com.meituan.msi.adapter.mtlogin;

public class MtLoginResponse {
    public String code;
}
