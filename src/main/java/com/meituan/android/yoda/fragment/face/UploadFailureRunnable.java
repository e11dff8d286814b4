/*
 * Reacts to a failed face image upload by stopping detection and reusing the fragment's dialog
 * builder to show a retry-or-cancel prompt. The negative button is a SwitchClickListener with
 * index 0 whose target is this runnable, and that is how the listener reaches the fragment.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.util.AppUtils;
import com.meituan.android.yoda.widget.view.YodaDialog;

public final class UploadFailureRunnable implements Runnable {
    public final FaceVerifyFragment fragment;

    public UploadFailureRunnable(FaceVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        FaceVerifyFragment thiz = this.fragment;
        thiz.stopDetection();
        YodaDialog.Builder dialogBuilder = thiz.dialogBuilder;
        // Nothing is shown when the fragment has no builder. An already visible dialog is
        // dismissed before the builder is re-initialised for the new message.
        if (dialogBuilder != null) {
            if (dialogBuilder.isShowing()) {
                thiz.dialogBuilder.dismiss();
            }
            YodaDialog.Builder builder = thiz.dialogBuilder;
            builder.init(thiz.getContext(), 1);
            builder.setMessage(AppUtils.getString(R.string.yoda_face_verify_image_upload_fail_message));
            builder.setTitleVisibility(8);
            builder.setPositiveButton(AppUtils.getString(R.string.yoda_face_verify_retry),
                    new ViewClickDispatcher(this, 0));
            builder.setNegativeButton(thiz.cancelText, new SwitchClickListener(this, 0));
            builder.setCloseListener(null);
            builder.show();
        }
    }
}
