/** Stand-in for the maker's map outline SDK: the answer of an outline request (its config, or the raw text). */
package com.sankuai.meituan.mapsdk.outlinecore.net;

public interface OutlineCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
