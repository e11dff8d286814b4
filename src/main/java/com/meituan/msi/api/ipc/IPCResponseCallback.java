/*
 * Receives the JSON reply of a cross-process call, decodes it into an IPCInvokeResponse and
 * forwards the outcome to the wrapped callback, which is treated as a FingerprintCallback. A
 * failed reply passes its error code and message to onFail. Otherwise realResult is decoded into a
 * FingerprintResult with the shared null-writing Gson and handed to onSuccess. A missing result or
 * a decoding exception becomes onFail with code 500.
 */
package com.meituan.msi.api.ipc;

import com.android.meituan.multiprocess.exception.IPCException;
import com.android.meituan.multiprocess.invoker.InvokeCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.meituan.msi.addapter.fingerprint.FingerprintCallback;
import com.meituan.msi.addapter.fingerprint.FingerprintResult;
import com.meituan.msi.bean.IPCInvokeResponse;
import com.meituan.msi.log.MsiLog;
import com.meituan.msi.util.JsonUtils;

import java.util.Objects;

public final class IPCResponseCallback implements InvokeCallback {

    /**
     * 回调
     */
    public final IPCResultCallback callback;


    /**
     * The callback is later cast to FingerprintCallback, so any other IPCResultCallback makes
     * onResult throw ClassCastException.
     */
    public IPCResponseCallback(IPCResultCallback callback){
        this.callback = callback;
    }

    @Override
    public final void onResult(Object obj) throws IPCException {
        IPCInvokeResponse onSuccess;
        final String str = (String) obj;
        onSuccess = (IPCInvokeResponse) JsonUtils.fromJson(str, new IPCResponseTypeToken().getType());
        // The outcome is logged at error level for both success and failure.
        MsiLog.e(new StringBuilder("异步进程执行:")
                .append(onSuccess.isFailed ? "onFail" : "onSuccess").toString());
        if (onSuccess.isFailed) {
            ((FingerprintCallback) callback).onFail(onSuccess.getErrCode(), onSuccess.getErrMessage());
            return;
        }
        JsonElement obj2 = (JsonElement) onSuccess.realResult;
        if (obj2 == null) {
            ((FingerprintCallback) callback).onFail(500, "realResult is null");
            return;
        }
        try {
            Gson gson = IPCGsonHolder.gson;
            Objects.requireNonNull(callback);
            FingerprintResult fromJson = gson.fromJson(obj2, FingerprintResult.class);
            ((FingerprintCallback) callback).onSuccess(fromJson);
        } catch (Exception e) {
            ((FingerprintCallback) callback).onFail(500, e.getMessage());
        }
    }

}
