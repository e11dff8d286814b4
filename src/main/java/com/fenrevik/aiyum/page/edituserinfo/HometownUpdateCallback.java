/*
 * Turns the result of a hometown update request into a UI action passed to
 * ThreadUtil.runWhenActivityAlive with the weak activity reference. A failure becomes
 * ShowHometownUpdateError with the throwable. Any response becomes ShowHometownUpdateSuccess,
 * which checks the body's success flag and uses the chosen HometownDTO to update the activity's
 * hometown row.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.data.HometownDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;

public final class HometownUpdateCallback implements com.sankuai.meituan.retrofit2.h<CommonResultDTO> {
    public final EditPersonalInfoActivity activity;
    public final WeakReference activityRef;
    /**
     * The chosen hometown; its feedBackData is the text written to the activity after a successful
     * update.
     */
    public final HometownDTO hometown;

    public HometownUpdateCallback(EditPersonalInfoActivity editPersonalInfoActivity, WeakReference weakReference, HometownDTO hometownDTO) {
        this.activity = editPersonalInfoActivity;
        this.activityRef = weakReference;
        this.hometown = hometownDTO;
    }

    @Override
    public final void onFailure(Call<CommonResultDTO> call, Throwable error) {
        ThreadUtil.runWhenActivityAlive(this.activityRef, new ShowHometownUpdateError(error));
    }

    @Override
    public final void onResponse(Call<CommonResultDTO> call, Response<CommonResultDTO> response) {
        ThreadUtil.runWhenActivityAlive(this.activityRef, new ShowHometownUpdateSuccess(this, response, this.hometown));
    }
}
