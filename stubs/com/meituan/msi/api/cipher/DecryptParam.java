/** Stand-in for the maker's JS bridge decrypt parameters. */
package com.meituan.msi.api.cipher;

public class DecryptParam {
    public int decryptType;
    public String decryptStr;
    public String decryptKey;
    public String iv;
}
