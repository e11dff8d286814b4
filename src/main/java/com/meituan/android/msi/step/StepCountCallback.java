/*
 * Turns the step count task's result into the MSI reply for getUserStepCount. Failures go back to
 * StepApi.reportError, so their codes map the same way as the permission path.
 */
package com.meituan.android.msi.step;

import com.meituan.android.base.util.DateTimeUtils;
import com.meituan.msi.bean.MsiContext;
import com.sankuai.titans.submodule.step.core.IStepCountCallback;

public final class StepCountCallback implements IStepCountCallback {
    public final StepApi stepApi;
    public final MsiContext context;
    public StepCountCallback(StepApi stepApi, MsiContext context) {
        this.stepApi = stepApi;
        this.context = context;
    }

    @Override
    public void onSuccess(int count) {
        GetStepResponse response = new GetStepResponse();
        GetStepResponse.StepInfo stepInfo = new GetStepResponse.StepInfo();
        // The timestamp is whatever DateTimeUtils.getBeginingTimeOfTheDay returns for the current
        // time, and the reply holds this single entry.
        stepInfo.timestamp = DateTimeUtils.getBeginingTimeOfTheDay(System.currentTimeMillis());
        stepInfo.step = count;
        response.addStepInfo(stepInfo);
        context.onSuccess(response);
    }

    @Override
    public void onFail(int code, String message) {
        stepApi.reportError(code, message, context);
    }
}
