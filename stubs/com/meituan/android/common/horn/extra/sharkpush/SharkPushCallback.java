/** Stand-in for the maker's Horn config SDK: receives shark push messages for a business id. */
package com.meituan.android.common.horn.extra.sharkpush;

public interface SharkPushCallback {
    void onReceive(String bizId, byte[] data);

    void onError(String bizId, int code, String msg);
}
