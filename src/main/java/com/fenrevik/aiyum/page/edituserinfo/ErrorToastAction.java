/*
 * Callback run against an activity that dispatches on kind. Kind 0 shows a nickname update failure
 * toast built from the Throwable payload. Any other kind ignores the payload and posts a
 * DelayedDismissTask on the main looper to run 500 ms later.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.page.poi.DelayedDismissTask;
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity;

public final class ErrorToastAction implements ThreadUtil.ActivityCallback {
    public final int kind;
    public final Object payload;

    @Override // com.fenrevik.aiyum.foundation.executor.ThreadUtil.ActivityCallback
    public final void onActivity(Activity activity) {
        switch (this.kind) {
            case 0: {
                // Business errors carry a message from the server that is appended to the toast
                String str;
                // The error is first normalised by YumNetworkService so that business errors can
                // be told apart from other failures.
                Throwable uniformedError = YumNetworkService.uniformedError((Throwable) this.payload);
                if (uniformedError instanceof YumNetworkService.BusinessError) {
                    // For a BusinessError whose message is X, the toast shows the failure text, a
                    // full-width colon, then X.
                    str = new StringBuilder("更新昵称失败").append("：").append(uniformedError.getMessage()).toString();
                } else {
                    str = "更新昵称失败";
                }
                Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
                return;
            }
            default:
                // The activity is cast to PoiNavigationActivity, so this kind fails for any other
                // activity type.
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedDismissTask((PoiNavigationActivity) activity), 500L);
                return;
        }
    }

    public ErrorToastAction(Object obj, int i) {
        this.kind = i;
        this.payload = obj;
    }
}
