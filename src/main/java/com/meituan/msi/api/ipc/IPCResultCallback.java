/*
 * Generic success and failure callback pair for returning cross-process results.
 */
package com.meituan.msi.api.ipc;

/**
 * @Description 提供跨进程通信接口返回值回传机制
 */
public interface IPCResultCallback<T> {
    void onSuccess(T result);

    void onFail(int errorCode, String errMsg);
}
