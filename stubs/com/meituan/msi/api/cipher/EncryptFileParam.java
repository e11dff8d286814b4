/** Stand-in for the maker's JS bridge encryptFile parameters. */
package com.meituan.msi.api.cipher;

public class EncryptFileParam {
    public String path;
}
