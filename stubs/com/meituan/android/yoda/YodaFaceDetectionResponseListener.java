/** Stand-in for the maker's risk-verification SDK: a host listener told when a face detection fails. */
package com.meituan.android.yoda;

public interface YodaFaceDetectionResponseListener {
    void onFaceDeFail(int errorCode, int liveType);
}
