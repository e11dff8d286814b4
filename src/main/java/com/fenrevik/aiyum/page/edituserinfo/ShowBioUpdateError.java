/*
 * Shows a short toast after a failed bio update, first normalising the throwable with
 * YumNetworkService.uniformedError.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import android.app.Activity;
import android.widget.Toast;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

public final class ShowBioUpdateError implements ThreadUtil.ActivityCallback {
    public final Throwable error;

    public ShowBioUpdateError(Throwable error) {
        this.error = error;
    }

    @Override // com.fenrevik.aiyum.foundation.executor.ThreadUtil.ActivityCallback
    public final void onActivity(Activity activity) {
        String message;
        Throwable uniformedError = YumNetworkService.uniformedError(this.error);
        // Only a BusinessError appends its message after the full-width colon, so a message "too
        // long" shows the base text, the colon and "too long". Every other error type shows the
        // base text alone.
        if (uniformedError instanceof YumNetworkService.BusinessError) {
            StringBuilder builder = new StringBuilder("更新简介失败").append("：");
            builder.append(uniformedError.getMessage());
            message = builder.toString();
        } else {
            message = "更新简介失败";
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
