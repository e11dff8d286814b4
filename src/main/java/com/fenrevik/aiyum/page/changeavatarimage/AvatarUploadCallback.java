/*
 * Receives the result of the avatar-update POST and hands each outcome to
 * ThreadUtil.runWhenActivityAlive along with the weak activity reference. Failure work goes
 * through AvatarUploadFailureAction and reply work through AvatarUploadSuccessAction, each
 * receiving the activity that reference still holds.
 */
package com.fenrevik.aiyum.page.changeavatarimage;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;

public final class AvatarUploadCallback implements Callback<CommonResultDTO> {
    public final PortraitImageActivity activity;
    public final WeakReference activityRef;
    /**
     * The URL that was sent to the server, passed on so that a success can store it in the cached
     * user info.
     */
    public final java.lang.String avatarUrl;

    public AvatarUploadCallback(PortraitImageActivity activity, WeakReference weakReference, java.lang.String str) {
        this.activity = activity;
        this.activityRef = weakReference;
        this.avatarUrl = str;
    }

    @Override // com.sankuai.meituan.retrofit2.Callback
    public final void onFailure(Call<CommonResultDTO> call, Throwable th) {
        ThreadUtil.runWhenActivityAlive(this.activityRef, new AvatarUploadFailureAction(th));
    }

    @Override // com.sankuai.meituan.retrofit2.Callback
    public final void onResponse(Call<CommonResultDTO> call, Response<CommonResultDTO> response) {
        ThreadUtil.runWhenActivityAlive(this.activityRef, new AvatarUploadSuccessAction(this, response, this.avatarUrl));
    }
}
