/** Stand-in for the maker's risk-verification SDK: the next step of a verification flow, run for a request. */
package com.meituan.android.yoda.action;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.fragment.FaceVerifyHost;

import java.util.Map;

public interface ActionHandler {
    void handle(String hostRequestCode, String requestCode, FragmentActivity activity,
            Map<String, String> requestParams, FaceVerifyHost.VerifyListener listener);
}
