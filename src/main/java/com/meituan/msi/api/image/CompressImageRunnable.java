/*
 * Checks the src of an image-compression request. When src equals the text "null", it reports a
 * parameter error through the MSI context; for any other value it reads the _mt options and calls
 * the context's check.
 */
package com.meituan.msi.api.image;

import android.text.TextUtils;

import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

public final class CompressImageRunnable implements Runnable {
    public final CompressImageParam param;
    public final MsiContext context;

    public CompressImageRunnable(ImageApi api, CompressImageParam compressImageParam, MsiContext msiContext) {
        this.param = compressImageParam;
        this.context = msiContext;
    }

    @Override
    public final void run() {
        // This compares against the four-letter string "null", not a Java null reference, so only
        // that literal value takes the error path below.
        if (!TextUtils.equals("null", this.param.src)) {
            CompressImageParam.MtParam mtParam = this.param._mt;
            this.context.check();
            String src = this.param.src;
            throw null;
        }
        // The failure carries API error code 29999, and the message names src as the faulty
        // parameter.
        this.context.failWithMessage("parameter error: parameter.src should be String instead of Null", MsiErrors.apiError(29999));
    }
}
