/*
 * Handles the button of a face-verify error dialog. It closes the dialog, ends verification with
 * the fragment's stored finishReason, and then passes the message and error captured at
 * construction to the host's verify listener.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.meituan.android.yoda.fragment.FaceVerifyHost;

public final class ErrorClickListener implements View.OnClickListener {
    public final FaceVerifyFragment fragment;
    public final String message;
    public final com.meituan.android.yoda.retrofit.Error error;

    public ErrorClickListener(FaceVerifyFragment fragment, String message, com.meituan.android.yoda.retrofit.Error error) {
        this.fragment = fragment;
        this.message = message;
        this.error = error;
    }

    @Override
    public final void onClick(View v) {
        FaceVerifyFragment fragment = this.fragment;
        String message = this.message;
        com.meituan.android.yoda.retrofit.Error error = this.error;
        fragment.dialogBuilder.dismiss();
        fragment.dialogShowing = false;
        // Verification ends before the error is reported. A missing host or listener skips only
        // the report, never the teardown.
        fragment.endVerify(fragment.finishReason);
        FaceVerifyHost yodaVerifyFragment = fragment.host;
        if (yodaVerifyFragment != null) {
            FaceVerifyHost.VerifyListener iYodaVerifyListener = yodaVerifyFragment.verifyListener;
            if (iYodaVerifyListener != null) {
                iYodaVerifyListener.onError(message, error);
            }
        }
    }
}
