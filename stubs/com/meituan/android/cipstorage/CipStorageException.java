package com.meituan.android.cipstorage;

/** Stand-in for the maker's storage SDK: a storage failure with its error code. */
public class CipStorageException extends RuntimeException {
    public final short code;

    public CipStorageException(short code, String message, Throwable cause) {
        super(message == null ? "cips error " + code : message, cause);
        this.code = code;
    }
}
