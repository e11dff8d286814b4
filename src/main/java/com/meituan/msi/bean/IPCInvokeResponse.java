/*
 * Wraps a cross-process call's result with a failure flag and error details.
 */
package com.meituan.msi.bean;

public class IPCInvokeResponse<T> {

    public T realResult;
    public boolean isFailed;
    //ApiException 对应的错误码
    private int errCode;
    private String errMessage;

    public final int getErrCode() {
        // An unset code of zero is reported as 500, matching ApiException.DEFAULT_CODE.
        if (errCode == 0) {
            return 500;
        }
        return errCode;
    }

    public final String getErrMessage() {
        return errMessage;
    }

    public final void markFingerprintManagerNull() {
        this.errMessage = "fingerprintManager is null";
    }
}
