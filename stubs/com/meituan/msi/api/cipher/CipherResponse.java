/** Stand-in for the maker's JS bridge data object CipherResponse: the fields its callers use. */
package com.meituan.msi.api.cipher;


public class CipherResponse {
    public String result;
}
