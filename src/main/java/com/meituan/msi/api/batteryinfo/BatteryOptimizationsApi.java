/*
 * Reports whether the host package is exempt from the system's battery optimizations. The answer
 * is passed to the context's success callback and is also returned.
 */
package com.meituan.msi.api.batteryinfo;

import android.content.Context;
import android.os.PowerManager;

import com.meituan.msi.MsiGlobals;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

public class BatteryOptimizationsApi implements IMsiApi {

    @MsiApiMethod(name = "isIgnoringBatteryOptimizations", response = BatteryOptimizationsResponse.class)
    public BatteryOptimizationsResponse isIgnoringBatteryOptimizations(final MsiContext context) {
        boolean ignoring = false;
        final PowerManager pm = (PowerManager) MsiGlobals.appContext.getSystemService(Context.POWER_SERVICE);
        // When no PowerManager service is available, the answer stays false instead of failing the
        // call. The package name is taken from the calling context, while the service is looked up
        // on the global app context.
        if (pm != null) {
            ignoring = pm.isIgnoringBatteryOptimizations(context.getContext().getPackageName());
        }
        BatteryOptimizationsResponse response = new BatteryOptimizationsResponse();
        response.isIgnoring = ignoring;
        context.onSuccess(response);
        return response;
    }
}
