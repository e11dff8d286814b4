/** Stand-in for the maker's web container: hears whether the permissions were granted, with the result code. */
package com.sankuai.titans.result;

public interface IRequestPermissionCallback {
    void onResult(boolean granted, int code);
}
