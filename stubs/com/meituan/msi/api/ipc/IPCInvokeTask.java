/** Stand-in for the maker's JS bridge IPC: marks a call sent to the main process (the call itself goes through IPCBridge). */
package com.meituan.msi.api.ipc;

public final class IPCInvokeTask {
}
