/*
 * Shows a short toast after a failed hometown update, normalising the throwable with
 * YumNetworkService.uniformedError to pick the text.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import android.app.Activity;
import android.widget.Toast;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

public final class ShowHometownUpdateError implements ThreadUtil.ActivityCallback {
    public final Throwable error;

    public ShowHometownUpdateError(Throwable error) {
        this.error = error;
    }

    @Override // com.fenrevik.aiyum.foundation.executor.ThreadUtil.ActivityCallback
    public final void onActivity(Activity activity) {
        String message;
        Throwable uniformedError = YumNetworkService.uniformedError(this.error);
        // BusinessError and ServerError both append their message after the full-width colon, so a
        // server message "timeout" shows the base text, the colon and "timeout". Every other error
        // type shows the base text alone.
        if (uniformedError instanceof YumNetworkService.BusinessError) {
            StringBuilder builder = new StringBuilder("修改家乡失败").append("：");
            builder.append(uniformedError.getMessage());
            message = builder.toString();
        } else if (uniformedError instanceof YumNetworkService.ServerError) {
            StringBuilder serverBuilder = new StringBuilder("修改家乡失败").append("：");
            serverBuilder.append(uniformedError.getMessage());
            message = serverBuilder.toString();
        } else {
            message = "修改家乡失败";
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
