/** Stand-in for the maker's MSS uploader: told how one file upload ended. */
package com.meituan.shadowsong.mss;

public interface UploadCallback {
    void onFailure();

    void onSuccess();
}
