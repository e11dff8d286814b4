/*
 * Closes the face-verify status dialog when clicked and ends verification with the fragment's
 * stored finish reason. It then passes the business code and error captured at construction to the
 * host's verify listener, if there is one.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.meituan.android.yoda.retrofit.Error;

public final class ErrorDismissClickListener implements View.OnClickListener {

    public final FaceVerifyFragment.FaceVerifyCallback holder;
    public final String bizCode;
    public final Error error;

    public ErrorDismissClickListener(FaceVerifyFragment.FaceVerifyCallback holder, String bizCode, Error error) {
        this.holder = holder;
        this.bizCode = bizCode;
        this.error = error;
    }

    @Override
    public final void onClick(View v) {
        FaceVerifyFragment.FaceVerifyCallback holder = this.holder;
        String bizCode = this.bizCode;
        Error error = this.error;
        // Verification is ended before the listener call, so the listener only sees the error
        // after verification has finished.
        holder.outer.statusDialog.dismiss();
        holder.outer.dialogDismissing = false;
        holder.outer.endVerify(holder.outer.finishReason);
        if (holder.outer.host != null
                && holder.outer.host.verifyListener != null) {
            holder.outer.host.verifyListener.onError(bizCode, error);
        }
    }
}
