/*
 * Runs against the activity after a bio update response arrives. When the response body is
 * non-null, it writes the new bio into the activity's signatureView through bindValue and asks
 * AccountManager to refresh the user info. It then shows a success toast and logs the bio. A null
 * body does nothing.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import android.app.Activity;
import android.widget.Toast;

import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.util.Objects;

public final class ShowBioUpdateSuccess implements ThreadUtil.ActivityCallback {
    public final BioUpdateCallback callback;
    public final Response response;
    public final String bio;

    public ShowBioUpdateSuccess(BioUpdateCallback bioUpdateCallback, Response response, String bio) {
        this.callback = bioUpdateCallback;
        this.response = response;
        this.bio = bio;
    }

    @Override // com.fenrevik.aiyum.foundation.executor.ThreadUtil.ActivityCallback
    public final void onActivity(Activity activity) {
        BioUpdateCallback bioUpdateCallback = this.callback;
        Response response = this.response;
        String bio = this.bio;
        // Fails fast with NullPointerException if the callback is null, before any of the
        // activity's views are read.
        Objects.requireNonNull(bioUpdateCallback);
        if (response.body() != null) {
            if (bioUpdateCallback.activity.signatureView != null) {
                // The third argument is a prompt string handed to bindValue along with the bio.
                bioUpdateCallback.activity.bindValue(bioUpdateCallback.activity.signatureView, bio, "介绍一下自己，让大家更了解你");
            }
            AccountManager.INSTANCE.refreshUserInfo();
            Toast.makeText(activity, "更新简介成功", Toast.LENGTH_SHORT).show();
            LogHelper.log("YumEditPersonalInfo", "更新简介成功: " + bio);
        }
    }
}
