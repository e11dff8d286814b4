/** Stand-in for the maker's union-id SDK: receives the advertising id (OAID) lookup result. */
package com.meituan.android.common.unionid.oneid.oaid;

public interface OaidCallback {
    void onSuccuss(boolean oaidOpen, String oaid, boolean oaidLimited);

    void onFail(String msg);
}
