/*
 * Turns CipherUtil results into MsiContext replies. Failures go out with status 500, an empty or
 * null success result is reported as an error, and any other result is wrapped in a
 * CipherResponse.
 */
package com.meituan.msi.api.cipher;

import android.text.TextUtils;

import com.meituan.msi.api.IError;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

public final class CipherCallback implements CipherUtil.ResultCallback {
    
    public final MsiContext context;
    
    public CipherCallback(MsiContext context) {
        this.context = context;
    }
    
    public final void onFail(String err, IError error) {
        context.onErrorWithStatus(500, err, error);
    }
    
    public final void onSuccess(String result) {
        // A decryption that yields an empty string counts as a failure here.
        if (TextUtils.isEmpty(result)) {
            context.onError("\u5904\u7406\u5931\u8d25", MsiErrors.create(20002));
        } else {
            CipherResponse response = new CipherResponse();
            response.result = result;
            context.onSuccess(response);
        }
    }
    
}
