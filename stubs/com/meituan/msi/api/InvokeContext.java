/** Stand-in for the maker's JS bridge data object InvokeContext: the fields its callers use. */
package com.meituan.msi.api;


public interface InvokeContext {
    void invoke();

    String invokeSync();

    void dispatchEvent();
}
