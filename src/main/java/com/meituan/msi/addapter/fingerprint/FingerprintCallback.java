/*
 * Delivers the outcome of a fingerprint lookup, produced locally or over IPC, to the MSI caller.
 * It keeps the caller's callback both weakly and strongly. When originalSwitch is true and the
 * strong callback is non-null, that one is used; otherwise the weak one is used only if it is
 * still set. Failures go to the shared MsiCustomContext as error 20002 and successes go to the
 * chosen callback, and when neither callback is available the outcome is only logged.
 */
package com.meituan.msi.addapter.fingerprint;

import com.meituan.msi.api.IApiCallback;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.api.ipc.IPCResultCallback;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.log.MsiLog;

import java.lang.ref.WeakReference;

public final class FingerprintCallback implements IPCResultCallback<FingerprintResult> {

    public final WeakReference<IApiCallback<FingerprintResult>> callbackRef;
    public final IApiCallback<FingerprintResult> originalCallback;

    public final boolean originalSwitch;

    public final MsiCustomContext context;

    public FingerprintCallback(WeakReference<IApiCallback<FingerprintResult>> callbackRef, IApiCallback<FingerprintResult> originalCallback, boolean originalSwitch, MsiCustomContext context) {
        this.callbackRef = callbackRef;
        this.originalCallback = originalCallback;
        this.originalSwitch = originalSwitch;
        this.context = context;
    }

    @Override
    public void onFail(int errorCode, String errMsg) {
        IApiCallback<FingerprintResult> weakRef = callbackRef.get();
        MsiLog.e("getRiskControlFingerprint onFail callback is " + (weakRef == null ? "null" : "not null")
                + "  original callback is " + (originalCallback == null ? "null " : "not null") + " switch is " + originalSwitch);
        // Both branches send the same error through the context, so the condition only decides
        // whether a failure is reported at all.
        if (originalSwitch && originalCallback != null) {
            context.onError(errorCode, errMsg, MsiErrors.of(20002));
        } else if (weakRef != null) {
            context.onError(errorCode, errMsg, MsiErrors.of(20002));
        }
    }

    @Override
    public void onSuccess(FingerprintResult fingerprintResult) {
        IApiCallback<FingerprintResult> weakRef = callbackRef.get();
        MsiLog.e("getRiskControlFingerprint onSuccess weak callback is " + (weakRef == null ? "null" : "not null")
                + "  original callback is " + (originalCallback == null ? "null " : "not null") + " switch is " + originalSwitch);

        // Success is delivered to the callback itself, not to the context as in onFail.
        if (originalSwitch && originalCallback != null) {
            originalCallback.onSuccess(fingerprintResult);
        } else if (weakRef != null) {
            weakRef.onSuccess(fingerprintResult);
        }
    }
}
