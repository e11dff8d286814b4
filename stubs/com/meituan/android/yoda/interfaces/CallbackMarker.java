/** Stand-in for the maker's risk-verification SDK: marks a window callback as its own behaviour recorder. */
package com.meituan.android.yoda.interfaces;

public interface CallbackMarker {
}
