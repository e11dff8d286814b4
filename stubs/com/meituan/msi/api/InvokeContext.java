/** Stand-in for the maker's JS bridge data object InvokeContext: the fields its callers use. */
package com.meituan.msi.api;

import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.StringRequestData;

public interface InvokeContext {
    void invoke(StringRequestData request, FailCallback callback);

    String invokeSync(StringRequestData request);

    void dispatchEvent(BroadcastEvent event);
}
