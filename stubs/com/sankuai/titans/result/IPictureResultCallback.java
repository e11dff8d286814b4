/** Stand-in for the maker's web container: hears the picked picture's file path (null when none), or that the pick was cancelled. */
package com.sankuai.titans.result;

public interface IPictureResultCallback {
    void onResult(String path);

    void onCancel();
}
