package com.meituan.android.common.statistics.Interface;

import com.meituan.android.common.statistics.entity.EventName;

import java.util.Map;

/** Stand-in for the analytics SDK's extended environment: location fields and per-event extras. */
public abstract class AbsEnvironment implements IEnvironment {
    public abstract String getLocateTime();

    public abstract String getLocateInfo();

    public abstract String getLocateCityId();

    public abstract String getLocateDistrictId();

    public abstract String getDistrictId();

    public abstract String getLocalSource();

    public abstract String getAddressType();

    public abstract String getCompass();

    public abstract String getCateCityId();

    public abstract Map<String, Object> getEventExtraData(String eventType, String category, String action, EventName eventName);
}
