/** Stand-in for the maker's JS bridge IPC: a handler run in the main process for a request from another process (IPCInvokeHandler creates it by its class name). */
package com.meituan.msi.api.ipc;

import com.meituan.msi.bean.IPCInvokeResponse;

public interface YodaResponseListener<P, R> {
    IPCInvokeResponse<R> invoke(P param);
}
