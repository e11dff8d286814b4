/*
 * Runs when fast location has not delivered within the report timeout. If the handler is still in
 * fast mode and unfinished, it takes the last fused location kept by FastLocationManager, stops
 * the handler listening and dispatches that location. Otherwise it records an error code in
 * extraInfo.
 */
package com.meituan.android.common.locate.loader;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.fusionlocation.FastLocationManager;

/**
 * 快速定位超过上报超时后执行的任务
 */
public final class FastTimeoutTask implements Runnable {

    public final LocationResultHandler loader;

    public FastTimeoutTask(LocationResultHandler loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        // This is written before the checks, so the timeout is recorded even when nothing is
        // dispatched.
        loader.extraInfo.put("is_fast_time_out", String.valueOf(true));
        if (!loader.isFastLocation) {
            return;
        }

        if (loader.finished) {
            return;
        }
        // Clears values from an earlier attempt so the ones written below describe this run.
        loader.extraInfo.remove("error");
        loader.extraInfo.remove("isLoader");
        MtLocation mtLocation;
        try {
            FastLocationManager fastLocationManager = FastLocationManager.getInstance();
            if (loader.extraInfo != null) {
                fastLocationManager.fillTimeConsuming(loader.extraInfo);
            }
            mtLocation = fastLocationManager.lastFusionLocation;
        } catch (Exception e) {
            loader.extraInfo.put("error", "3");
            return;
        }

        if (mtLocation != null) {
            loader.extraInfo.put("is_time_out", String.valueOf(true));
            loader.extraInfo.put("isLoader", String.valueOf(false));
            // The listener is removed before dispatching so a late fast callback does not compete;
            // deliverLocation's finished flag also lets only one result through.
            FastLocationManager.getInstance().removeListener(loader);
            loader.dispatchLocation(mtLocation);
            return;
        }
        loader.extraInfo.put("error", "5");
    }
}
