/** Stand-in for the maker's MSS upload SDK: told once whether a file upload succeeded. */
package com.meituan.shadowsong.mss;

public interface UploadCallback {
    void onSuccess();

    void onFailure();
}
