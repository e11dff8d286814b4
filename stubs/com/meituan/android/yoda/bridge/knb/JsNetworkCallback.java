/** Stand-in for the maker's risk-verification SDK: a web page's request answer (the reply text, or an error). */
package com.meituan.android.yoda.bridge.knb;

import com.meituan.android.yoda.interfaces.FaceVerifyHolder;

public interface JsNetworkCallback extends FaceVerifyHolder<String> {
}
