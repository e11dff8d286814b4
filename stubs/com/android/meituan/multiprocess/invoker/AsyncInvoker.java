/** Stand-in for the maker's multiprocess IPC library: an invoker that runs a call in its process and answers through the callback. */
package com.android.meituan.multiprocess.invoker;

public interface AsyncInvoker<InputType, ResultType> {
    void invoke(InputType input, InvokeCallback<ResultType> callback);
}
