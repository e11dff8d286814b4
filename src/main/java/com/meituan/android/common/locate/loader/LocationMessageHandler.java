/*
 * Runs delayed-GPS reporting for one DelayGpsLoader on the given looper. Message what 1 or 2 is
 * passed as the report type to reportDelayLocations along with a copy of the cached locations;
 * other values report nothing. Afterwards it resets the loader's start time and running index,
 * removes it from its location controller and clears the static running flag.
 */
package com.meituan.android.common.locate.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * 定位消息处理器
 */
public final class LocationMessageHandler extends Handler {

    public final DelayGpsLoader manager;

    public LocationMessageHandler(DelayGpsLoader manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(@NonNull Message msg) {
        final DelayGpsLoader temp = manager;
        // The static stopped flag is true only while the report runs.
        DelayGpsLoader.stopped.set(true);
        // A copy is reported so later changes to cachedLocations do not affect this report.
        ArrayList locations = new ArrayList<>(temp.cachedLocations);

        switch (msg.what) {
            case 1: {
                DelayGpsLoader.reportDelayLocations(temp, locations, temp.startTime, 1);
                break;
            }
            case 2: {
                DelayGpsLoader.reportDelayLocations(temp, locations, temp.startTime, 2);
                break;
            }
            default:
                break;
        }
        DelayGpsLoader.stopped.set(false);
        //reset
        temp.startTime = 0;
        temp.which_is_running = -1;
        temp.locationController.removeListener(temp);
        DelayGpsLoader.running.set(false);
    }
}
