/** Stand-in for the maker's Horn config SDK: receives the device uuid. */
package com.meituan.android.common.horn.extra.uuid;

public interface UuidCallback {
    void onResult(String uuid);
}
