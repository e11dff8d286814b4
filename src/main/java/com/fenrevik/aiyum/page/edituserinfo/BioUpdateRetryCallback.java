/*
 * Handles the result of a text update request the same way as BioUpdateCallback: each outcome goes
 * to ThreadUtil.runWhenActivityAlive with the weak activity reference. A failure becomes an
 * ErrorToastAction built with the throwable and the value 0. A response becomes a
 * NicknameSuccessAction holding this callback, the response and the submitted text.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class BioUpdateRetryCallback implements com.sankuai.meituan.retrofit2.h<Map<String, Boolean>> {
    public final EditPersonalInfoActivity activity;
    public final WeakReference activityRef;
    /**
     * The text as submitted, handed to the success action with the response.
     */
    public final String text;

    public BioUpdateRetryCallback(EditPersonalInfoActivity editPersonalInfoActivity, WeakReference weakReference, String text) {
        this.activity = editPersonalInfoActivity;
        this.activityRef = weakReference;
        this.text = text;
    }

    @Override
    public final void onFailure(Call<Map<String, Boolean>> call, Throwable error) {
        ThreadUtil.runWhenActivityAlive(this.activityRef, new ErrorToastAction(error, 0));
    }

    @Override
    public final void onResponse(Call<Map<String, Boolean>> call, Response<Map<String, Boolean>> response) {
        ThreadUtil.runWhenActivityAlive(this.activityRef, new NicknameSuccessAction(this, response, this.text));
    }
}
