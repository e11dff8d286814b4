/*
 * Carries captured face frames, a session id and request params, so that submitting them to the
 * fragment can run later as a Runnable.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.yoda.model.FaceFrame;

import java.util.HashMap;

public final class FaceVerifyTask implements Runnable {
    public final FaceVerifyFragment fragment;
    public final FaceFrame[] models;
    public final String sessionId;
    public final HashMap params;

    public FaceVerifyTask(FaceVerifyFragment fragment, FaceFrame[] models, String sessionId, HashMap params) {
        this.fragment = fragment;
        this.models = models;
        this.sessionId = sessionId;
        this.params = params;
    }

    @Override
    public final void run() {
        FaceVerifyFragment fragment = this.fragment;
        // Skip the submission once the fragment has been released.
        if (!fragment.released) {
            // released is read only when the task runs, so frames captured earlier are dropped if
            // the fragment was released in the meantime.
            fragment.submitFaceFrames(this.models, this.sessionId, this.params);
        }
    }
}
