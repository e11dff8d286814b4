/** Stand-in for the maker's camera log SDK: the upload service's answer. */
package com.meituan.android.edfu.cvlog.netservice.bean;

public class ImageResult {
    private String message;

    public String getMessage() {
        return message;
    }
}
