/*
 * Entry point for permission requests from a FragmentActivity. A null or empty permission array is
 * rejected at once with a false result and code 0. Otherwise the array, request code and callback
 * go to the shared GetPermissionFragmentV4 obtained through getFragment().
 */
package com.sankuai.titans.result.v4.permission;

import androidx.fragment.app.FragmentActivity;

import com.sankuai.titans.result.IRequestPermissionCallback;
import com.sankuai.titans.result.v4.GetResultV4;

/**
 * Requests runtime permissions through a headless fragment.
 */

public class TitansPermissionV4 extends GetResultV4<GetPermissionFragmentV4> {

    public TitansPermissionV4(FragmentActivity activity) {
        super(activity);
    }

    public void requestPermission(String[] permissions, int requestCode,
                                  IRequestPermissionCallback callback) {
        if (permissions == null || permissions.length == 0) {
            callback.onResult(false, 0);
            return;
        }
        getFragment().requestPermission(permissions, requestCode, callback);
    }

    @Override
    public GetPermissionFragmentV4 newFragment() {
        return new GetPermissionFragmentV4();
    }
}
