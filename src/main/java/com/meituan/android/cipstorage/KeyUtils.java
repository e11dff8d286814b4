/*
 * Lists the characters that may separate parts of a storage key: underscore, hyphen and slash.
 */
package com.meituan.android.cipstorage;

public final class KeyUtils {

    /**
     * 可以作为key分隔符的字符列表
     */
    public static final char[] KEY_SEPARATORS = new char[]{
            '_', '-', '/'
    };
}
