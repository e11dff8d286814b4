/*
 * On click, closes the face-verify status dialog and handles a verify error in one of two ways,
 * chosen by the fragment's finishOnError flag. One way ends verification and passes the error to
 * the host's listener. The other lets the host handle the error and passes it to the listener only
 * when the FAQ-page downgrade switch is on.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.dianping.base.push.pushservice.util.StringConcatUtil;
import com.dianping.networklog.Logan;
import com.meituan.android.yoda.horn.HornConfigManager;
import com.meituan.android.yoda.monitor.log.YodaLog;
import com.meituan.android.yoda.retrofit.Error;

public final class VerifyErrorClickListener implements View.OnClickListener {

    public final FaceVerifyFragment fragment;

    public final String bizCode;

    public final Error error;

    public VerifyErrorClickListener(FaceVerifyFragment fragment, String bizCode, Error error) {
        this.fragment = fragment;
        this.bizCode = bizCode;
        this.error = error;
    }

    @Override
    public final void onClick(View v) {
        FaceVerifyFragment fragment = this.fragment;
        String bizCode = this.bizCode;
        Error error = this.error;
        fragment.statusDialog.dismiss();
        fragment.dialogDismissing = false;
        // With finishOnError set, verification ends with the stored finish reason before the
        // listener learns of the error.
        if (fragment.finishOnError) {
            fragment.endVerify(fragment.finishReason);
            if (fragment.host != null
                    && fragment.host.verifyListener != null) {
                fragment.host.verifyListener.onError(bizCode, error);
            }
        } else {
            // handleVerifyError runs before the downgrade check, whatever the switch says.
            if (fragment.host != null) {
                fragment.host.handleVerifyError();
            }

            // 降级开关打开时不跳转faq页，直接回调错误
            try {
                // When the switch is off, the listener gets nothing here. An exception from the
                // config lookup or from the listener is caught and logged through Logan instead of
                // being thrown on.
                if (HornConfigManager.getInstance().isFaqPageDowngrade()) {
                    YodaLog.warn("FaceSubFrag2",
                            "verify.onError, jump2YodaFaceFaqPage downgrade.");
                    if (fragment.host != null
                            && fragment.host.verifyListener != null) {
                        fragment.host.verifyListener.onError(bizCode, error);
                    }
                }
            } catch (Exception e) {
                Logan.w(StringConcatUtil.concat("\u3010YODA\u3011", "FaceSubFrag2", " ",
                        "verify.onError, jump2YodaFaceFaqPage exception.", ", throwable = ")
                        .append(e.getMessage()).toString(), 67);
            }
        }
    }
}
