/*
 * Result callback for Pike operations: success carries data, and failure carries a message plus
 * MsiErrors.
 */
package com.meituan.msi.pike;

import com.meituan.msi.api.MsiErrors;

public interface PikeCallback {

    void onSuccess(Object data);

    void onFailed(String msg, MsiErrors errorInfo);
}
