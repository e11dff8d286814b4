/** Stand-in for the maker's risk-verification SDK: the answer to one verification request (its request code and the result, or an error). */
package com.meituan.android.yoda.interfaces;

import com.meituan.android.yoda.retrofit.Error;

public interface FaceVerifyHolder<T> {
    void onSuccess(String requestCode, T result);

    void onError(String requestCode, Error error);
}
