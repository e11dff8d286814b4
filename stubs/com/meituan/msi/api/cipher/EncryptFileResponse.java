/** Stand-in for the maker's JS bridge encryptFile answer. */
package com.meituan.msi.api.cipher;

public class EncryptFileResponse {
    public String path;
}
