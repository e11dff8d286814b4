/*
 * Turns the result of a bio update request into a UI action passed to
 * ThreadUtil.runWhenActivityAlive together with the weak activity reference. A failure is wrapped
 * in ShowBioUpdateError with the throwable. A response of any kind is wrapped in
 * ShowBioUpdateSuccess, which keeps this object so it can reach the activity's views, along with
 * the bio to display.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class BioUpdateCallback implements com.sankuai.meituan.retrofit2.h<Map<String, Boolean>> {
    public final EditPersonalInfoActivity activity;
    public final WeakReference activityRef;
    /**
     * The bio as submitted, passed on unchanged to the success action.
     */
    public final String bio;

    public BioUpdateCallback(EditPersonalInfoActivity editPersonalInfoActivity, WeakReference weakReference, String bio) {
        this.activity = editPersonalInfoActivity;
        this.activityRef = weakReference;
        this.bio = bio;
    }

    @Override
    public final void onFailure(Call<Map<String, Boolean>> call, Throwable error) {
        ThreadUtil.runWhenActivityAlive(this.activityRef, new ShowBioUpdateError(error));
    }

    @Override
    public final void onResponse(Call<Map<String, Boolean>> call, Response<Map<String, Boolean>> response) {
        ThreadUtil.runWhenActivityAlive(this.activityRef, new ShowBioUpdateSuccess(this, response, this.bio));
    }
}
