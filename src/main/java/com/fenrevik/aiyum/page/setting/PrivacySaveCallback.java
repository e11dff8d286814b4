/*
 * Network callback for saving the privacy switch. Each outcome is wrapped in an action and handed
 * to ThreadUtil.runWhenActivityAlive with a weak activity reference. Transport errors become
 * PrivacySaveFailureAction, and any HTTP response becomes PrivacySaveResponseAction.
 */
package com.fenrevik.aiyum.page.setting;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;

public final class PrivacySaveCallback implements Callback<CommonResultDTO> {
    @Override
    public final void onFailure(Call<CommonResultDTO> call, Throwable throwable) {
        ThreadUtil.runWhenActivityAlive(
                this.reference,
                new PrivacySaveFailureAction(throwable)
        );
    }

    /**
     * Non-2xx statuses arrive through onResponse, not onFailure, so the response action has to
     * check the status itself.
     */
    @Override
    public final void onResponse(Call<CommonResultDTO> call, Response<CommonResultDTO> response) {
        ThreadUtil.runWhenActivityAlive(
                this.reference,
                new PrivacySaveResponseAction(response)
        );
    }

    public final WeakReference reference;

    public PrivacySaveCallback(WeakReference reference) {
        this.reference = reference;
    }
}
