/*
 * Moves a face-verify fragment from detection to a waiting state: detection stops first, and then
 * the progress indicator shows the waiting message from resources.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.util.AppUtils;

public final class ShowWaitingRunnable implements Runnable {
    public final FaceVerifyFragment fragment;

    public ShowWaitingRunnable(FaceVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        FaceVerifyFragment fragment = this.fragment;
        fragment.stopDetection();
        this.fragment.showProgress(AppUtils.getString(R.string.yoda_face_verify_waiting_message));
    }
}
