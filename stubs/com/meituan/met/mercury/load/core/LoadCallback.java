/** Stand-in for the maker's dynamic resource loader: the callback of a one-resource fetch. */
package com.meituan.met.mercury.load.core;

public interface LoadCallback {
    void onSuccess(DDResource resource);

    void onFail(Exception e);
}
