/** Stand-in for the maker's multiprocess IPC library: receives the result of an invoker's call. */
package com.android.meituan.multiprocess.invoker;

import com.android.meituan.multiprocess.exception.IPCException;

public interface InvokeCallback<ResultType> {
    void onResult(ResultType result) throws IPCException;
}
