/*
 * Launch task that initialises the map SDK in the main process and in the four miniApp processes.
 * It picks a provider type from two boolean props and passes the cat app id and device uuid.
 */
package com.meituan.mark.ability.map;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;

@MarkLaunchTask
public class MapInitTask extends MarkTask {
    @Override
    public void execute(@NonNull Application application) {
        // provider type 3: Meituan map, 1: Tencent map
        if (Boolean.TRUE.equals(Mark.props().useMeituanMap())) {
            MapsInitializer.initMapSDK(application, 3,
                    Mark.props().catAppId(), Mark.environment().uuid(), null);
        } else if (Boolean.TRUE.equals(Mark.props().useTencentMap())) {
            MapsInitializer.initMapSDK(application, 1,
                    Mark.props().catAppId(), Mark.environment().uuid(), null);
        } else {
            // When neither flag is true, execute throws instead of leaving the SDK uninitialised.
            throw new RuntimeException("No map provider specified");
        }
    }

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }


    @Override
    @NonNull
    public String[] specifiedProcesses() {
        return new String[]{"main", ":miniApp0", ":miniApp1", ":miniApp2", ":miniApp3"};
    }
}
