/*
 * Receives the result of the privacy-settings GET and hands it to ThreadUtil.runWhenActivityAlive
 * with the weak activity reference. Transport errors become PrivacyLoadFailureAction. Any HTTP
 * response, including a non-2xx one, becomes PrivacyLoadSuccessAction, which checks the status
 * itself. Both actions hide the loading overlay, so either route ends loading.
 */
package com.fenrevik.aiyum.page.setting;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;

public final class PrivacySettingsCallback implements Callback<PrivacySettingsActivity.PrivacySettingsDTO> {
    @Override
    public final void onFailure(Call<PrivacySettingsActivity.PrivacySettingsDTO> call, Throwable throwable) {
        ThreadUtil.runWhenActivityAlive(
                this.reference,
                new PrivacyLoadFailureAction(throwable)
        );
    }

    @Override
    public final void onResponse(Call<PrivacySettingsActivity.PrivacySettingsDTO> call,
            Response<PrivacySettingsActivity.PrivacySettingsDTO> response) {
        ThreadUtil.runWhenActivityAlive(
                this.reference,
                new PrivacyLoadSuccessAction(response)
        );
    }

    public final WeakReference reference;

    public PrivacySettingsCallback(WeakReference reference) {
        this.reference = reference;
    }
}
