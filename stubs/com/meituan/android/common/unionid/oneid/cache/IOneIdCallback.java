/** Stand-in for the maker's union-id SDK: receives the union id. */
package com.meituan.android.common.unionid.oneid.cache;

public interface IOneIdCallback {
    void call(String oneId);
}
