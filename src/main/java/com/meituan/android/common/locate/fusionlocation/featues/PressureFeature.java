/*
 * Reports the newest barometric sample as a map with keys pressureTs (Long) and pressureValue
 * (Float). It reads the last pair of the shared pressure list held by LocatePointCache while
 * synchronized on that cache. Both values stay zero when the provider is off or the list is empty.
 */
package com.meituan.android.common.locate.fusionlocation.featues;

import android.util.Pair;

import com.meituan.android.common.locate.fusionlocation.LocatePointCache;
import com.meituan.android.common.locate.provider.PressureProvider;
import com.ztuni.impl.AppContextProvider;

import java.util.HashMap;
import java.util.LinkedList;

public final class PressureFeature {

    public static HashMap<String, Object> collectPressure(){
        HashMap<String, Object> localPressureInfo = new HashMap<>();
        // Zero defaults cover both the disabled provider and an empty list, so the map always
        // carries both keys.
        long ts=0;
        float pressure=0;
        //If the pressure is currently disabled, zero values will be returned
        if(PressureProvider.getInstance(AppContextProvider.getContext()).pressureEnabled){
            LocatePointCache pointCache = LocatePointCache.getInstance();
            LinkedList<Pair<Long, Float>> pressureList;
            synchronized (pointCache) {
                pressureList = pointCache.pressureFeatures;
                // Latest pressure sample, read under the lock that guards the list's changes
                if(pressureList.size()>0){
                    ts=pressureList.get(pressureList.size()-1).first;
                    pressure=pressureList.get(pressureList.size()-1).second;
                }
            }
        }
        localPressureInfo.put("pressureTs", ts);
        localPressureInfo.put("pressureValue", pressure);
        return localPressureInfo;
    }
}
