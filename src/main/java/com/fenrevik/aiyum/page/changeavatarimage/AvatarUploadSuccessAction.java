/*
 * Handles a completed avatar-update response on the activity. An HTTP success with a non-null body
 * counts as success whatever the body holds: it toasts, writes the new URL into the cached user
 * info, asks AccountManager to refresh, and closes the page. Any other response, such as an error
 * status, only toasts and logs a failure.
 */
package com.fenrevik.aiyum.page.changeavatarimage;

import android.app.Activity;
import android.widget.Toast;

import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.util.Objects;

public final class AvatarUploadSuccessAction implements ThreadUtil.ActivityCallback {
    public final AvatarUploadCallback callback;
    public final Response response;
    public final java.lang.String avatarUrl;

    @Override // com.fenrevik.aiyum.foundation.executor.ThreadUtil.ActivityCallback
    public final void onActivity(Activity activity) {
        AvatarUploadCallback callback = this.callback;
        Response response = this.response;
        java.lang.String avatarUrl = this.avatarUrl;
        PortraitImageActivity portraitActivity = (PortraitImageActivity) activity;
        Objects.requireNonNull(callback);
        if (response.isSuccessful() && response.body() != null) {
            LogHelper.log("PortraitImageActivity", "修改头像成功");
            Toast.makeText(portraitActivity, "头像更新成功", Toast.LENGTH_SHORT).show();
            AccountManager accountManager = AccountManager.INSTANCE;
            // The cached info may be absent; the URL is then not stored, but the refresh still
            // runs.
            if (accountManager.getUserInfo() != null) {
                accountManager.getUserInfo().avatarUrl = avatarUrl;
            }
            accountManager.refreshUserInfo();
            // Finishes the activity held strongly by the callback, not the one passed to this
            // method.
            callback.activity.finish();
        } else {
            Toast.makeText(portraitActivity, "上传头像失败，请稍后再试", Toast.LENGTH_SHORT).show();
            LogHelper.log("PortraitImageActivity", "上传头像失败");
        }
    }

    public AvatarUploadSuccessAction(AvatarUploadCallback callback, Response response, java.lang.String str) {
        this.callback = callback;
        this.response = response;
        this.avatarUrl = str;
    }
}
