/*
 * Adapts Yoda's result callbacks to an MsiContext. A response becomes a success carrying both
 * codes, a cancel becomes a user error, and a Yoda error becomes an API error carrying its code
 * and message.
 */
package com.meituan.msi.yoda;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

public final class YodaConfirmListener implements YodaResponseListener {
    public final MsiContext msiContext;


    public YodaConfirmListener(MsiContext msiContext) {
        this.msiContext = msiContext;
    }

    @Override
    public final void onYodaResponse(String requestCode, String responseCode) {
        YodaResponse res = new YodaResponse();
        res.requestCode = requestCode;
        res.responseCode = responseCode;
        msiContext.onSuccess(res);
    }

    @Override
    public final void onCancel(String requestCode) {
        // Cancel reports code 101, a fixed message and user error 10001; requestCode is not passed
        // on.
        msiContext.onErrorWithCode(101, "用户取消验证", MsiErrors.userError(10001));
    }

    @Override
    public final void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
        YodaResponse res = new YodaResponse();
        res.requestCode = requestCode;
        res.businessErrorCode = error.code;
        res.businessErrorMsg = error.message;

        msiContext.onErrorWithData(res.businessErrorMsg, res, MsiErrors.apiError(20002));
    }
}
