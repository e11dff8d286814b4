/** Stand-in for the maker's JS bridge encrypt parameters. */
package com.meituan.msi.api.cipher;

public class EncryptParam {
    public int encryptType;
    public String encryptStr;
    public String encryptKey;
    public String iv;
}
