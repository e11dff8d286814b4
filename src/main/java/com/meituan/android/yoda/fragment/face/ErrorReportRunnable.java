/*
 * Runs one of two actions picked by mode. Mode 0 reports a fixed parameter error with the stored
 * business code to the face-verify host's listener. Any other mode passes the target note publish
 * task and the same string to the task's static backup method.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.yoda.retrofit.Error;
import com.fenrevik.aiyum.feature.note.NotePublishTask;

public final class ErrorReportRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final String bizCode;

    public ErrorReportRunnable(Object target, String bizCode, int mode) {
        this.mode = mode;
        this.target = target;
        this.bizCode = bizCode;
    }

    @Override
    public final void run() {
        // The target must match the mode; a mismatch throws ClassCastException when run.
        switch (mode) {
            case 0: {
                FaceVerifyFragment.FaceVerifyCallback holder = (FaceVerifyFragment.FaceVerifyCallback) target;
                String bizCode = this.bizCode;
                // With no host or no listener, the parameter error is dropped without any report.
                if (holder.outer.host != null
                        && holder.outer.host.verifyListener != null) {
                    // 透传参数错误信息
                    holder.outer.host.verifyListener.onError(bizCode, new Error(-1, "参数错误"));
                }
                break;
            }
            default:
                NotePublishTask.backupPublishTask((NotePublishTask) target, bizCode);
                break;
        }
    }
}
