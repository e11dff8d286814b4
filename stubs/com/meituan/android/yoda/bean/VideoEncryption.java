/** Stand-in for the maker's risk-verification SDK: the key material a face video is encrypted with before upload. */
package com.meituan.android.yoda.bean;

public class VideoEncryption {
    public String key;
    public String iv;
}
