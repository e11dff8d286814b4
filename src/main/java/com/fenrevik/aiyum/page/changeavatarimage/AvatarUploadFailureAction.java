/*
 * Runs with the activity when the avatar-update call fails at the network level: it shows a short
 * upload-failed toast and logs the throwable with its stack trace.
 */
package com.fenrevik.aiyum.page.changeavatarimage;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

public final class AvatarUploadFailureAction implements ThreadUtil.ActivityCallback {
    public final Throwable error;

    @Override // com.fenrevik.aiyum.foundation.executor.ThreadUtil.ActivityCallback
    public final void onActivity(Activity activity) {
        Throwable error = this.error;
        Toast.makeText((PortraitImageActivity) activity, "上传头像失败，请稍后再试", Toast.LENGTH_SHORT).show();
        // getMessage() may return null, which string concatenation renders as "null".
        Log.e("PortraitImageActivity",
                "上传头像网络异常: " + error.getMessage(),
                error);
    }

    public AvatarUploadFailureAction(Throwable error) {
        this.error = error;
    }
}
